package com.dalronor.smartspaces.backend.apollo.postbox

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import s3.m_2
import s3.n_2
import s3.o_2
import s3.q_2
import s3.s_2
import ta.i_2
import u3.h_2
import u3.k_2
import u3.p_2

/**
 * Query with no arguments that reads, for the current viewer, every accessible unit's IoT devices
 * and, under Binary properties, the connectors of MyRenzParcelBox and MyRenzBox type. Each nested
 * class below mirrors one selection level of QUERY_DOCUMENT.
 */
class GetAllAccessiblePostBoxesQuery : o_2<GetAllAccessiblePostBoxesQuery.Data, GetAllAccessiblePostBoxesQuery.Data, m_2.c_2> {
    /**
     * The class has no constructor parameters, so every instance returns the same shared variables
     * value.
     */
    override fun variables(): m_2.c_2 = m_2.a

    override fun responseFieldMapper(): u3.m_2<Data> = object : u3.m_2<Data> {
        override fun map(responseReader: u3.o_2): Data = Data.invoke(responseReader)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: s_2): i_2 = h_2.a(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)

    /**
     * Data is both the raw and the wrapped result type, so the parsed value is returned unchanged.
     */
    override fun wrapData(data: Data): Data = data

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): n_2 = OPERATION_NAME

    /**
     * Constant and not derived here from QUERY_DOCUMENT, so editing the query text does not change
     * it.
     */
    override fun operationId(): String = "4b766960a1e41de4f646824b494b27a0dfde88be0b05971a56cb5d0e555d2aed"

    class Data(val viewer: Viewer?) : m_2.b_2 {
        override fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                // let is called without ?. so the block also runs when viewer is null, and the
                // field is then written with null rather than skipped.
                this@Data.viewer?.marshaller().let { writer.d(Data.RESPONSE_FIELDS[0], it) }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            if (viewer != other.viewer) return false
            return true
        }

        /**
         * Agrees with equals, which compares only viewer; a null viewer hashes to 0.
         */
        override fun hashCode(): Int {
            return viewer?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(viewer=$viewer)"
        }

        companion object {
            operator fun invoke(reader: u3.o_2): Data {
                return Data(reader.i(Data.RESPONSE_FIELDS[0]) {
                    Viewer.invoke(it)
                })
            }

            /**
             * invoke and marshal both index this array by position, so reordering entries means
             * changing both of them.
             */
            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.g("viewer", "viewer", null, true, null)
            )
        }
    }

    class Viewer(val __typename: String, val accessibleUnits: AccessibleUnits?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Viewer) return false
            if (__typename != other.__typename) return false
            if (accessibleUnits != other.accessibleUnits) return false
            return true
        }

        override fun hashCode(): Int {
            // With a __typename hash of h and null accessibleUnits, the result is 31 * h + 0 =
            // 31h.
            var result = __typename.hashCode()
            result = 31 * result + (accessibleUnits?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Viewer(__typename=$__typename, accessibleUnits=$accessibleUnits)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Viewer.__typename)
                this@Viewer.accessibleUnits?.marshaller().let { writer.d(RESPONSE_FIELDS[1], it) }
            }
        }

        companion object {
            /**
             * The !! on __typename throws NullPointerException if the reader yields null, which
             * fails the whole response. accessibleUnits is left nullable.
             */
            operator fun invoke(reader: u3.o_2): Viewer = Viewer(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.i(RESPONSE_FIELDS[1]) {
                    AccessibleUnits.invoke(it)
                }

            )

            /**
             * The fourth argument is false exactly where invoke applies !!, so keep the two in
             * step when a field's nullability changes.
             */
            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.g("accessibleUnits", "accessibleUnits", null, true, null)
            )
        }
    }

    class AccessibleUnits(val __typename: String, val nodes: List<Node?>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AccessibleUnits) return false
            if (__typename != other.__typename) return false
            if (nodes != other.nodes) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (nodes?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AccessibleUnits(__typename=$__typename, nodes=$nodes)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@AccessibleUnits.__typename)
                // For a null list the lambda writes no items. Inside a non-null list, a null entry
                // is passed on as a null element because nodes allows null entries.
                writer.h(RESPONSE_FIELDS[1], this@AccessibleUnits.nodes) { value, listItemWriter ->
                    if (value != null) {
                        for (value2 in value) {
                            listItemWriter.a(value2?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Both the nodes list and its entries stay nullable; nothing here is forced with !!.
             */
            operator fun invoke(reader: u3.o_2): AccessibleUnits = AccessibleUnits(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.j(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.b {

                        Node.invoke(it)
                    }
                }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.f("nodes", "nodes", null, true, null)
            )
        }
    }

    /**
     * Unlike the other child objects, iotDevices is non-null.
     */
    class Node(val __typename: String, val iotDevices: IotDevices) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Node) return false
            if (__typename != other.__typename) return false
            if (iotDevices != other.iotDevices) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + iotDevices.hashCode()
            return result
        }

        override fun toString(): String {
            return "Node(__typename=$__typename, iotDevices=$iotDevices)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Node.__typename)
                this@Node.iotDevices.marshaller().let { writer.d(RESPONSE_FIELDS[1], it) }
            }
        }

        companion object {
            /**
             * The !! after reading iotDevices throws if it is missing, so a unit without that
             * field fails the whole parse.
             */
            operator fun invoke(reader: u3.o_2): Node = Node(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.i(RESPONSE_FIELDS[1]) {
                    IotDevices.invoke(it)
                }!!

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.g("iotDevices", "iotDevices", null, false, null)
            )
        }
    }

    class IotDevices(val __typename: String, val nodes: List<Node1?>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IotDevices) return false
            if (__typename != other.__typename) return false
            if (nodes != other.nodes) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (nodes?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "IotDevices(__typename=$__typename, nodes=$nodes)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@IotDevices.__typename)
                writer.h(RESPONSE_FIELDS[1], this@IotDevices.nodes) { value, listItemWriter ->
                    if (value != null) {
                        for (value2 in value) {
                            listItemWriter.a(value2?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            operator fun invoke(reader: u3.o_2): IotDevices = IotDevices(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.j(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.b {

                        Node1.invoke(it)
                    }
                }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.f("nodes", "nodes", null, true, null)
            )
        }
    }

    class Node1(val __typename: String, val id: String, val properties: List<Property>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Node1) return false
            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (properties != other.properties) return false
            return true
        }

        /**
         * For __typename hash t, id hash i and null properties, the result is (31 * t + i) * 31 +
         * 0.
         */
        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + (properties?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Node1(__typename=$__typename, id=$id, properties=$properties)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Node1.__typename)
                // The cast relies on index 1 being built by q_2.g.b with CustomType.ID. Any other
                // entry kind there throws ClassCastException here and in invoke.
                writer.a(RESPONSE_FIELDS[1] as q_2.d_2, this@Node1.id)
                writer.h(RESPONSE_FIELDS[2], this@Node1.properties) { value, listItemWriter ->
                    if (value != null) {
                        for (value2 in value) {
                            // Property entries are non-null, so no ?. is needed, unlike the Node
                            // and Node1 lists.
                            listItemWriter.a(value2.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * map { it!! } turns the read list into List<Property>. A single null element throws
             * and fails the whole Node1, while a null list stays null.
             */
            operator fun invoke(reader: u3.o_2): Node1 = Node1(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.g<String>(RESPONSE_FIELDS[1] as q_2.d_2)!!,
                reader.j(RESPONSE_FIELDS[2]) { listItemReader ->
                    listItemReader.b {

                        Property.invoke(it)
                    }
                }?.map { it!! }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.b("id", "id", null, false, CustomType.ID, null),
                q_2.g.f("properties", "properties", null, true, null)
            )
        }
    }

    class Property(val __typename: String, val asBinary: AsBinary?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Property) return false
            if (__typename != other.__typename) return false
            if (asBinary != other.asBinary) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (asBinary?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Property(__typename=$__typename, asBinary=$asBinary)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Property.__typename)
                // As with the other optional children, the block runs with null when asBinary is
                // absent.
                this@Property.asBinary?.marshaller().let { writer.c(it) }
            }
        }

        companion object {
            /**
             * asBinary is null whenever the type condition at index 1 does not match, so a
             * non-Binary property keeps only __typename.
             */
            operator fun invoke(reader: u3.o_2): Property = Property(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.e(RESPONSE_FIELDS[1]) {
                    AsBinary.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                // inline fragment, read only when the type is Binary
                q_2.g.d("__typename", "__typename", listOf(
                    q_2.c_2.a.a(arrayOf("Binary"))
                ))
            )
        }
    }

    class AsBinary(val __typename: String, val things: List<Thing>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AsBinary) return false
            if (__typename != other.__typename) return false
            if (things != other.things) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (things?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AsBinary(__typename=$__typename, things=$things)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@AsBinary.__typename)
                writer.h(RESPONSE_FIELDS[1], this@AsBinary.things) { value, listItemWriter ->
                    if (value != null) {
                        for (value2 in value) {
                            listItemWriter.a(value2.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            operator fun invoke(reader: u3.o_2): AsBinary = AsBinary(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.j(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.b {

                        // Like properties, a null element in things throws, while a null list
                        // stays null.
                        Thing.invoke(it)
                    }
                }?.map { it!! }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.f("things", "things", null, true, null)
            )
        }
    }

    class Thing(val __typename: String, val connector: Connector?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Thing) return false
            if (__typename != other.__typename) return false
            if (connector != other.connector) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (connector?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Thing(__typename=$__typename, connector=$connector)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Thing.__typename)
                this@Thing.connector?.marshaller().let { writer.d(RESPONSE_FIELDS[1], it) }
            }
        }

        companion object {
            operator fun invoke(reader: u3.o_2): Thing = Thing(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.i(RESPONSE_FIELDS[1]) {

                    Connector.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.g("connector", "connector", null, true, null)
            )
        }
    }

    /**
     * Each fragment condition names a single type, so at most one of the two is non-null for a
     * given connector.
     */
    class Connector(val __typename: String, val asMyRenzParcelBox: AsMyRenzParcelBox?, val asMyRenzBox: AsMyRenzBox?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Connector) return false
            if (__typename != other.__typename) return false
            if (asMyRenzParcelBox != other.asMyRenzParcelBox) return false
            if (asMyRenzBox != other.asMyRenzBox) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (asMyRenzParcelBox?.hashCode() ?: 0)
            result = 31 * result + (asMyRenzBox?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Connector(__typename=$__typename, asMyRenzParcelBox=$asMyRenzParcelBox, asMyRenzBox=$asMyRenzBox)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@Connector.__typename)
                // Both calls run even with null, in the same order as RESPONSE_FIELDS indices 1
                // and 2.
                this@Connector.asMyRenzParcelBox?.marshaller().let { writer.c(it) }
                this@Connector.asMyRenzBox?.marshaller().let { writer.c(it) }
            }
        }

        companion object {
            operator fun invoke(reader: u3.o_2): Connector = Connector(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.e(RESPONSE_FIELDS[1]) {
                    AsMyRenzParcelBox.invoke(it)
                },
                reader.e(RESPONSE_FIELDS[2]) {
                    AsMyRenzBox.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                // inline fragments, each read only for its own connector type
                q_2.g.d("__typename", "__typename", listOf(
                    q_2.c_2.a.a(arrayOf("MyRenzParcelBox"))
                )),
                q_2.g.d("__typename", "__typename", listOf(
                    q_2.c_2.a.a(arrayOf("MyRenzBox"))
                ))
            )
        }
    }

    /**
     * pkaIdShort is required. username and password may be null.
     */
    class AsMyRenzBox(
        val __typename: String,
        val pkaIdShort: String,
        val username: String?,
        val password: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AsMyRenzBox) return false
            if (__typename != other.__typename) return false
            if (pkaIdShort != other.pkaIdShort) return false
            if (username != other.username) return false
            if (password != other.password) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + pkaIdShort.hashCode()
            result = 31 * result + (username?.hashCode() ?: 0)
            result = 31 * result + (password?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AsMyRenzBox(__typename=$__typename, pkaIdShort=$pkaIdShort, username=$username, password=$password)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@AsMyRenzBox.__typename)
                writer.f(RESPONSE_FIELDS[1], this@AsMyRenzBox.pkaIdShort)
                writer.f(RESPONSE_FIELDS[2], this@AsMyRenzBox.username)
                writer.f(RESPONSE_FIELDS[3], this@AsMyRenzBox.password)
            }
        }

        companion object {
            /**
             * Only the first two reads use !!, matching the false flags at indices 0 and 1 of
             * RESPONSE_FIELDS.
             */
            operator fun invoke(reader: u3.o_2): AsMyRenzBox = AsMyRenzBox(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.k(RESPONSE_FIELDS[1])!!,
                reader.k(RESPONSE_FIELDS[2]),
                reader.k(RESPONSE_FIELDS[3])
            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.h("pkaIdShort", "pkaIdShort", null, false, null),
                q_2.g.h("username", "username", null, true, null),
                q_2.g.h("password", "password", null, true, null)
            )
        }
    }

    /**
     * Holds pkaIdShort like AsMyRenzBox but has no username or password, matching the smaller
     * MyRenzParcelBox selection in QUERY_DOCUMENT.
     */
    class AsMyRenzParcelBox(val __typename: String, val pkaIdShort: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AsMyRenzParcelBox) return false
            if (__typename != other.__typename) return false
            if (pkaIdShort != other.pkaIdShort) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + pkaIdShort.hashCode()
            return result
        }

        override fun toString(): String {
            return "AsMyRenzParcelBox(__typename=$__typename, pkaIdShort=$pkaIdShort)"
        }

        fun marshaller(): u3.n_2 = object : u3.n_2 {
            override fun marshal(writer: p_2) {
                writer.f(RESPONSE_FIELDS[0], this@AsMyRenzParcelBox.__typename)
                writer.f(RESPONSE_FIELDS[1], this@AsMyRenzParcelBox.pkaIdShort)
            }
        }

        companion object {
            operator fun invoke(reader: u3.o_2): AsMyRenzParcelBox = AsMyRenzParcelBox(
                reader.k(RESPONSE_FIELDS[0])!!,
                reader.k(RESPONSE_FIELDS[1])!!
            )

            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.g.h("__typename", "__typename", null, false, null),
                q_2.g.h("pkaIdShort", "pkaIdShort", null, false, null)
            )
        }
    }

    companion object {
        private val OPERATION_NAME: n_2 = object : n_2 {
            override fun name(): String = "GetAllAccessiblePostBoxes"
        }

        /**
         * Field names and type conditions in RESPONSE_FIELDS must match the selections in this
         * text. Every level selects __typename, and every invoke reads it with !!.
         */
        private val QUERY_DOCUMENT: String = k_2.a("query GetAllAccessiblePostBoxes {\n  viewer {\n    __typename\n    accessibleUnits {\n      __typename\n      nodes {\n        __typename\n        iotDevices {\n          __typename\n          nodes {\n            __typename\n            id\n            properties {\n              __typename\n              ... on Binary {\n                things {\n                  __typename\n                  connector {\n                    __typename\n                    ... on MyRenzParcelBox {\n                      pkaIdShort\n                    }\n                    ... on MyRenzBox {\n                      pkaIdShort\n                      username\n                      password\n                    }\n                  }\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}")
    }
}
