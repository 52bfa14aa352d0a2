/*
 * Defines a GraphQL query with no variables that fetches every accessible unit of the viewer, down
 * to the connector data of each IoT device, and turns the JSON reply into nested immutable Kotlin
 * objects. The objects follow the reply's shape: Data holds Viewer, then AccessibleUnits, Node,
 * IotDevices, IotDeviceNode and Property. Only Binary properties are expanded further, into
 * AsBinary, then Thing, then Connector, and each Connector can carry an AsMyRenzParcelBox or an
 * AsMyRenzBox part. Parsing enters at responseFieldMapper, whose Data.invoke calls each nested
 * companion invoke in turn. Each companion reads fields at the positions given in its own
 * RESPONSE_FIELDS array, and each marshaller writes them back in that same order.
 */
package com.dalronor.smartspaces.backend.apollo.postbox

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData below can return
 * its argument as it is.
 */
class GetAllAccessiblePostBoxesQuery : Query<GetAllAccessiblePostBoxesQuery.Data, GetAllAccessiblePostBoxesQuery.Data, Operation.Variables> {
    /**
     * The query takes no arguments, so the request body carries an empty variables map and every
     * call sends the same request.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * A new mapper object is made on each call, but it holds no state; it only forwards the reader
     * to Data.invoke, the root of the reader tree.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
    }

    /**
     * The library parser is given this operation along with the source, and it returns a Response
     * wrapping the Data built through responseFieldMapper.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are written into a new okio Buffer so that ByteString input goes through the same
     * BufferedSource path as stream input.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses the default adapters. They also serve the two ID fields read with
     * readCustomType<String>, so whatever adapter handles CustomType.ID must produce a String.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Going by the parameter names of the three-argument overload, false turns off automatic
     * persisted queries and true puts the full query text in the body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    /**
     * Has the same flags as the overload above, with the default scalar adapters in place of
     * caller-supplied ones.
     */
    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes both flags straight through. With autoPersistQueries true and withQueryDocument
     * false, the body relies on operationId in place of the query text.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)

    override fun wrapData(data: Data?): Data? = data

    /**
     * Returns the minified text built once in the companion, not the indented source string.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The constant is returned unchanged. Nothing in this class derives it from QUERY_DOCUMENT, so
     * editing one does not update the other.
     */
    override fun operationId(): String = "4b766960a1e41de4f646824b494b27a0dfde88be0b05971a56cb5d0e555d2aed"

    /**
     * Root of the parsed reply. viewer is nullable because its ResponseField is built with
     * optional set to true.
     */
    class Data(val viewer: Viewer?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                // When viewer is null, the ?. call yields null, but let still runs, so writeObject
                // is called for "viewer" with a null marshaller and no fields are written under
                // it.
                this@Data.viewer?.marshaller().let { writer.writeObject(Data.RESPONSE_FIELDS[0], it) }
            }
        }

        /**
         * Two Data objects are equal exactly when their viewers are equal, which compares the
         * whole nested tree through each class's equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            if (viewer != other.viewer) return false
            return true
        }

        override fun hashCode(): Int {
            // A null viewer hashes to 0, so Data(null) always has hash 0.
            return viewer?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(viewer=$viewer)"
        }

        companion object {
            /**
             * readObject returns null when the reply has no viewer object, which gives Data(null)
             * and no exception.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(reader.readObject(Data.RESPONSE_FIELDS[0]) {
                    Viewer.invoke(it)
                })
            }

            /**
             * Index 0 is read in invoke and written in marshal, so this entry must stay first.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewer", "viewer", null, true, null)
            )
        }
    }

    /**
     * __typename is required and accessibleUnits is optional, as the two RESPONSE_FIELDS entries
     * below declare.
     */
    class Viewer(val __typename: String, val accessibleUnits: AccessibleUnits?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Viewer) return false
            if (__typename != other.__typename) return false
            if (accessibleUnits != other.accessibleUnits) return false
            return true
        }

        override fun hashCode(): Int {
            // This is the usual 31-based fold. For a __typename hash of 5 and a null
            // accessibleUnits, the result is 31 * 5 + 0 = 155.
            var result = __typename.hashCode()
            result = 31 * result + (accessibleUnits?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Viewer(__typename=$__typename, accessibleUnits=$accessibleUnits)"
        }

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@Viewer.__typename)
                // As in Data, a null accessibleUnits still reaches writeObject, with a null
                // marshaller.
                this@Viewer.accessibleUnits?.marshaller().let { writer.writeObject(RESPONSE_FIELDS[1], it) }
            }
        }

        companion object {
            /**
             * The !! on __typename throws NullPointerException when the reply lacks it. That
             * failure comes out of this invoke and through every enclosing invoke.
             */
            operator fun invoke(reader: ResponseReader): Viewer = Viewer(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readObject(RESPONSE_FIELDS[1]) {
                    AccessibleUnits.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("accessibleUnits", "accessibleUnits", null, true, null)
            )
        }
    }

    /**
     * nodes may be null, and so may each element in it, so List<Node?>? keeps gaps in the list
     * where the server sent null.
     */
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@AccessibleUnits.__typename)
                // The lambda gets the list to write as value. The null check skips the loop when
                // nodes is null, and each null element is written as a null object through ?.
                writer.writeList(RESPONSE_FIELDS[1], this@AccessibleUnits.nodes) { value, listItemWriter ->
                    if (value != null) {
                        for (node in value) {
                            listItemWriter.writeObject(node?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Unlike properties and things, this list is not passed through map { it!! }, so a
             * null element stays in place as a null Node.
             */
            operator fun invoke(reader: ResponseReader): AccessibleUnits = AccessibleUnits(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.readObject {

                        Node.invoke(it)
                    }
                }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )
        }
    }

    /**
     * Every field is non-null here. The companion enforces this with !!, so a reply missing any of
     * them makes Node.invoke throw.
     */
    class Node(val __typename: String, val id: String, val name: String, val iotDevices: IotDevices) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Node) return false
            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (name != other.name) return false
            if (iotDevices != other.iotDevices) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + iotDevices.hashCode()
            return result
        }

        override fun toString(): String {
            return "Node(__typename=$__typename, id=$id, name=$name, iotDevices=$iotDevices)"
        }

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
                // The cast depends on index 1 being the CustomType.ID entry created by
                // forCustomType.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
                writer.writeString(RESPONSE_FIELDS[2], this@Node.name)
                // iotDevices cannot be null, so there is no ?. here; let only passes the
                // marshaller to writeObject.
                this@Node.iotDevices.marshaller().let { writer.writeObject(RESPONSE_FIELDS[3], it) }
            }
        }

        companion object {
            /**
             * The four reads happen in index order. The !! after readObject makes a missing
             * iotDevices object an error rather than a null field.
             */
            operator fun invoke(reader: ResponseReader): Node = Node(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                reader.readString(RESPONSE_FIELDS[2])!!,
                reader.readObject(RESPONSE_FIELDS[3]) {
                    IotDevices.invoke(it)
                }!!

            )

            /**
             * The entries are typed to match the constructor: index 1 is the ID custom type, and
             * index 3 is a required object, since optional is false.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forObject("iotDevices", "iotDevices", null, false, null)
            )
        }
    }

    /**
     * Has the same shape as AccessibleUnits, one level down: a required __typename and a nullable
     * list whose elements may be null.
     */
    class IotDevices(val __typename: String, val nodes: List<IotDeviceNode?>?) {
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@IotDevices.__typename)
                // A null nodes list skips the loop. A null device inside the list is written as a
                // null object through ?.
                writer.writeList(RESPONSE_FIELDS[1], this@IotDevices.nodes) { value, listItemWriter ->
                    if (value != null) {
                        for (iotDevice in value) {
                            listItemWriter.writeObject(iotDevice?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * Null devices are kept as null entries in the result list, as with Node lists.
             */
            operator fun invoke(reader: ResponseReader): IotDevices = IotDevices(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.readObject {

                        IotDeviceNode.invoke(it)
                    }
                }

            )

            /**
             * The list entry is optional, which matches the nullable nodes parameter.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )
        }
    }

    /**
     * state and the properties list may be null, but the properties list itself holds only
     * non-null Property values.
     */
    class IotDeviceNode(val __typename: String, val id: String, val state: String?, val properties: List<Property>?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IotDeviceNode) return false
            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (state != other.state) return false
            if (properties != other.properties) return false
            return true
        }

        /**
         * For __typename hash t, id hash i, null state and null properties, the result is
         * ((31 * t + i) * 31 + 0) * 31 + 0.
         */
        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + (state?.hashCode() ?: 0)
            result = 31 * result + (properties?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "IotDeviceNode(__typename=$__typename, id=$id, state=$state, properties=$properties)"
        }

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@IotDeviceNode.__typename)
                // The cast relies on index 1 being built by ResponseField.forCustomType with CustomType.ID. Any other
                // entry kind there throws ClassCastException here and in invoke.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@IotDeviceNode.id)
                // writeString accepts the nullable state, so a null state is written as a null
                // value and the field is not left out.
                writer.writeString(RESPONSE_FIELDS[2], this@IotDeviceNode.state)
                writer.writeList(RESPONSE_FIELDS[3], this@IotDeviceNode.properties) { value, listItemWriter ->
                    if (value != null) {
                        for (property in value) {
                            // Property entries are non-null, so no ?. is needed, unlike the Node
                            // and IotDeviceNode lists.
                            listItemWriter.writeObject(property.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * map { it!! } turns the read list into List<Property>. A single null element throws
             * and fails the whole IotDeviceNode, while a null list stays null.
             */
            operator fun invoke(reader: ResponseReader): IotDeviceNode = IotDeviceNode(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readList(RESPONSE_FIELDS[3]) { listItemReader ->
                    listItemReader.readObject {

                        Property.invoke(it)
                    }
                }?.map { it!! }

            )

            /**
             * Only __typename and id are required. state and properties are both marked optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("state", "state", null, true, null),
                ResponseField.forList("properties", "properties", null, true, null)
            )
        }
    }

    /**
     * asBinary is filled only for properties whose reply __typename is Binary. For any other type
     * name it stays null.
     */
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@Property.__typename)
                // For a property that is not Binary, writeFragment gets null and adds nothing
                // after __typename.
                this@Property.asBinary?.marshaller().let { writer.writeFragment(it) }
            }
        }

        companion object {
            /**
             * readFragment checks the type condition at index 1 against the reply's __typename.
             * For __typename "Binary" it calls AsBinary.invoke, and for any other value asBinary
             * is null.
             */
            operator fun invoke(reader: ResponseReader): Property = Property(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readFragment(RESPONSE_FIELDS[1]) {
                    AsBinary.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                // inline fragment, read only when the type is Binary
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("Binary"))
                ))
            )
        }
    }

    /**
     * things may be null as a whole, but it holds no null elements, which the companion enforces
     * with map { it!! }.
     */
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@AsBinary.__typename)
                writer.writeList(RESPONSE_FIELDS[1], this@AsBinary.things) { value, listItemWriter ->
                    if (value != null) {
                        for (thing in value) {
                            // No ?. is used because the element type is non-null Thing.
                            listItemWriter.writeObject(thing.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * If things is null, the result is null. If it is [thing, null], the !! on the second
             * element throws and no AsBinary is built.
             */
            operator fun invoke(reader: ResponseReader): AsBinary = AsBinary(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
                    listItemReader.readObject {

                        Thing.invoke(it)
                    }
                }?.map { it!! }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("things", "things", null, true, null)
            )
        }
    }

    /**
     * connector is optional. The actual box data sits in the type-specific fragments inside
     * Connector.
     */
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@Thing.__typename)
                // A null connector still reaches writeObject, with a null marshaller, as in Data
                // and Viewer.
                this@Thing.connector?.marshaller().let { writer.writeObject(RESPONSE_FIELDS[1], it) }
            }
        }

        companion object {
            operator fun invoke(reader: ResponseReader): Thing = Thing(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readObject(RESPONSE_FIELDS[1]) {

                    // readObject returns null when the reply's connector is null or absent, so
                    // connector becomes null without an exception.
                    Connector.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("connector", "connector", null, true, null)
            )
        }
    }

    /**
     * A reply has a single __typename and the two fragment conditions name different types, so in
     * any parsed Connector at most one of asMyRenzParcelBox and asMyRenzBox is non-null.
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@Connector.__typename)
                // Both fragments are written in index order. The one that is null passes null to
                // writeFragment and adds nothing.
                this@Connector.asMyRenzParcelBox?.marshaller().let { writer.writeFragment(it) }
                this@Connector.asMyRenzBox?.marshaller().let { writer.writeFragment(it) }
            }
        }

        companion object {
            /**
             * For __typename "MyRenzBox", the first readFragment returns null and the second calls
             * AsMyRenzBox.invoke. For a type matching neither condition, both fields are null.
             */
            operator fun invoke(reader: ResponseReader): Connector = Connector(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readFragment(RESPONSE_FIELDS[1]) {
                    AsMyRenzParcelBox.invoke(it)
                },
                reader.readFragment(RESPONSE_FIELDS[2]) {
                    AsMyRenzBox.invoke(it)
                }

            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                // inline fragments, each read only for its own connector type
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("MyRenzParcelBox"))
                )),
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("MyRenzBox"))
                ))
            )
        }
    }

    /**
     * pkaIdShort is required. username and password are optional and stay null when the reply
     * omits them.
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

        /**
         * For a pkaIdShort hash p with a null username and password, the result is ((31 * t + p) *
         * 31 + 0) * 31 + 0, where t is the __typename hash.
         */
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@AsMyRenzBox.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@AsMyRenzBox.pkaIdShort)
                writer.writeString(RESPONSE_FIELDS[2], this@AsMyRenzBox.username)
                writer.writeString(RESPONSE_FIELDS[3], this@AsMyRenzBox.password)
            }
        }

        companion object {
            /**
             * The two !! reads make __typename and pkaIdShort required. The last two reads pass
             * null through unchanged.
             */
            operator fun invoke(reader: ResponseReader): AsMyRenzBox = AsMyRenzBox(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1])!!,
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readString(RESPONSE_FIELDS[3])
            )

            /**
             * These flat scalar fields are read straight from the connector object once its
             * fragment condition has matched.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("pkaIdShort", "pkaIdShort", null, false, null),
                ResponseField.forString("username", "username", null, true, null),
                ResponseField.forString("password", "password", null, true, null)
            )
        }
    }

    /**
     * Holds only the required __typename and pkaIdShort, the fields the MyRenzParcelBox fragment
     * selects in QUERY_DOCUMENT.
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

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], this@AsMyRenzParcelBox.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@AsMyRenzParcelBox.pkaIdShort)
            }
        }

        companion object {
            /**
             * Both reads use !!, so a parcel-box fragment without pkaIdShort fails
             * Connector.invoke instead of giving a partial object.
             */
            operator fun invoke(reader: ResponseReader): AsMyRenzParcelBox = AsMyRenzParcelBox(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1])!!
            )

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("pkaIdShort", "pkaIdShort", null, false, null)
            )
        }
    }

    companion object {
        /**
         * The returned name must match the operation name written in QUERY_DOCUMENT,
         * "GetAllAccessiblePostBoxes".
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetAllAccessiblePostBoxes"
        }

        /**
         * Minified once when the class loads. The selection set here must keep the same field
         * names and nesting as the RESPONSE_FIELDS arrays above, or the readers will look up keys
         * the reply does not contain.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetAllAccessiblePostBoxes {\n  viewer {\n    __typename\n    accessibleUnits {\n      __typename\n      nodes {\n        __typename\n        id\n        name\n        iotDevices {\n          __typename\n          nodes {\n            __typename\n            id\n            state\n            properties {\n              __typename\n              ... on Binary {\n                things {\n                  __typename\n                  connector {\n                    __typename\n                    ... on MyRenzParcelBox {\n                      pkaIdShort\n                    }\n                    ... on MyRenzBox {\n                      pkaIdShort\n                      username\n                      password\n                    }\n                  }\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}")
    }
}
