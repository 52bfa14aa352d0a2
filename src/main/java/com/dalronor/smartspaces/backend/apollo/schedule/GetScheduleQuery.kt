/*
 * Builds the GetSchedule GraphQL query, which asks for one page of a unit's bookings that end
 * after a given time, may start before another, and are in one of the listed states. Required
 * arguments are always sent. Optional ones are Input values sent only when defined, and valueMap
 * and the marshaller apply the same defined checks so the two views agree. The answer nests as
 * Data, units, unit nodes, the unitBookings connection, then booking nodes with their user and
 * pageInfo, and only units is non-null at the top. Paging follows the connection shape: first sets
 * a page size, and after takes the endCursor of the previous page while hasNextPage is true.
 */
package com.dalronor.smartspaces.backend.apollo.schedule

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.apollo.type.UnitBookingStateEnum
import okio.Buffer
import okio.BufferedSource
import okio.ByteString


/**
 * The bookings of one unit (its schedule) that end after endsAfter, one page at a time.
 */
data class GetScheduleQuery(
    val unitId: String,
    val endsAfter: Long,
    val startsBefore: Input<Long> = Input.absent(),
    val states: List<UnitBookingStateEnum>,
    val first: Input<Int> = Input.absent(),
    val after: Input<String> = Input.absent()
) : Query<GetScheduleQuery.Data, GetScheduleQuery.Data, Operation.Variables> {

    /**
     * Kept out of JVM serialization and out of data class equality; it reads the enclosing query's
     * arguments each time it is called.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        // With unitId "u1", endsAfter 1000, states holding one value and every Input absent, the
        // map has exactly the keys unitId, endsAfter and states. Giving first as 20 adds first=20.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["unitId"] = this@GetScheduleQuery.unitId
            this["endsAfter"] = this@GetScheduleQuery.endsAfter
            // Only defined Inputs add a key. A defined Input whose value is null still adds the
            // key with a null value, while an absent one leaves it out.
            if (this@GetScheduleQuery.startsBefore.defined) {
                this["startsBefore"] = this@GetScheduleQuery.startsBefore.value
            }
            // Stores the enum objects themselves, while the marshaller writes their rawValue
            // strings.
            this["states"] = this@GetScheduleQuery.states
            if (this@GetScheduleQuery.first.defined) {
                this["first"] = this@GetScheduleQuery.first.value
            }
            if (this@GetScheduleQuery.after.defined) {
                this["after"] = this@GetScheduleQuery.after.value
            }
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("unitId", CustomType.ID, this@GetScheduleQuery.unitId)
            // endsAfter is a Long handed to the adapter registered for CustomType.ISO8601DATETIME,
            // which decides how it is written as a date-time.
            writer.writeCustom("endsAfter", CustomType.ISO8601DATETIME, this@GetScheduleQuery.endsAfter)
            if (this@GetScheduleQuery.startsBefore.defined) {
                writer.writeCustom("startsBefore", CustomType.ISO8601DATETIME, this@GetScheduleQuery.startsBefore.value)
            }
            // Writes each state by its rawValue in list order. An empty states list still writes
            // an empty array, since this call runs unconditionally.
            writer.writeList("states") { listItemWriter ->
                this@GetScheduleQuery.states.forEach { listItemWriter.writeString(it.rawValue) }
            }
            // first and after are left out of the body entirely when absent, matching valueMap.
            if (this@GetScheduleQuery.first.defined) {
                writer.writeInt("first", this@GetScheduleQuery.first.value)
            }
            if (this@GetScheduleQuery.after.defined) {
                writer.writeString("after", this@GetScheduleQuery.after.value)
            }
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    /**
     * The parser calls this with a reader on the data object; Data(it) resolves to the companion
     * invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new Buffer and parses through the source overload.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixed to no automatic persisted queries with the query text included; the three-flag
     * overload below changes either.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)


    /**
     * The user who holds a booking; only its id is requested.
     */
    data class User(
        val __typename: String = "User",
        val id: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@User.id)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
            )

            operator fun invoke(reader: ResponseReader): User = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                User(__typename = __typename, id = id)
            }
        }
    }

    /**
     * One booking in the schedule: startsAt is required, while endsAt and user may be null.
     */
    data class UnitBookingNode(
        val __typename: String = "UnitBooking",
        val user: User?,
        val startsAt: Long,
        val endsAt: Long?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@UnitBookingNode.__typename)
            writer.writeObject(RESPONSE_FIELDS[1], this@UnitBookingNode.user?.marshaller())
            // The cast is needed because writeCustom takes a CustomTypeField; the ISO8601DATETIME
            // adapter turns the Long back into its written form.
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@UnitBookingNode.startsAt)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@UnitBookingNode.endsAt)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("user", "user", null, true, null),
                ResponseField.forCustomType("startsAt", "startsAt", null, false, CustomType.ISO8601DATETIME, null),
                ResponseField.forCustomType("endsAt", "endsAt", null, true, CustomType.ISO8601DATETIME, null)
            )

            operator fun invoke(reader: ResponseReader): UnitBookingNode = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val user = readObject<User>(RESPONSE_FIELDS[1]) { reader ->
                    User(reader)
                }
                // readCustomType<Long> relies on the adapter for ISO8601DATETIME producing a Long.
                // A missing startsAt throws from !!, while a missing endsAt stays null.
                val startsAt = readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
                val endsAt = readCustomType<Long>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
                UnitBookingNode(__typename = __typename, user = user, startsAt = startsAt, endsAt = endsAt)
            }
        }
    }

    /**
     * Paging state of the bookings connection: endCursor may be null, but hasNextPage never is.
     */
    data class PageInfo(
        val __typename: String = "PageInfo",
        val endCursor: String?,
        val hasNextPage: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
            writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.endCursor)
            writer.writeBoolean(RESPONSE_FIELDS[2], this@PageInfo.hasNextPage)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("endCursor", "endCursor", null, true, null),
                ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val endCursor = readString(RESPONSE_FIELDS[1])
                // hasNextPage is declared non-null, so a missing value throws here instead of
                // reading as false.
                val hasNextPage = readBoolean(RESPONSE_FIELDS[2])!!
                PageInfo(__typename = __typename, endCursor = endCursor, hasNextPage = hasNextPage)
            }
        }
    }

    /**
     * One page of bookings: nodes may be null or contain null entries, and pageInfo is nullable.
     */
    data class UnitBookings(
        val __typename: String = "UnitBookingConnection",
        val nodes: List<UnitBookingNode?>?,
        val pageInfo: PageInfo?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@UnitBookings.__typename)
            // A null nodes list skips the item loop; null entries are written as null objects so
            // their positions are kept.
            writer.writeList(RESPONSE_FIELDS[1], this@UnitBookings.nodes) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value?.marshaller())
                }
            }
            writer.writeObject(RESPONSE_FIELDS[2], this@UnitBookings.pageInfo?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null),
                ResponseField.forObject("pageInfo", "pageInfo", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): UnitBookings = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // Every list item is read as a UnitBookingNode object; a null item stays null in
                // the list.
                val nodes = readList<UnitBookingNode>(RESPONSE_FIELDS[1]) { reader ->
                    reader.readObject<UnitBookingNode> { reader ->
                        UnitBookingNode(reader)
                    }
                }
                // A null pageInfo leaves no endCursor to pass as after for the next page.
                val pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
                    PageInfo(reader)
                }
                UnitBookings(__typename = __typename, nodes = nodes, pageInfo = pageInfo)
            }
        }
    }

    /**
     * One unit from the units list; unitBookings is null when the response has no connection for
     * that unit.
     */
    data class Node(
        val __typename: String = "Unit",
        val unitBookings: UnitBookings?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
            writer.writeObject(RESPONSE_FIELDS[1], this@Node.unitBookings?.marshaller())
        }

        companion object {
            /**
             * All five filter and paging arguments are bound by variable name, the optional ones
             * included. These names must match those used in valueMap and in the document.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("unitBookings", "unitBookings", mapOf<String, Any>(
                    "endsAfter" to mapOf<String, Any>("kind" to "Variable", "variableName" to "endsAfter"),
                    "startsBefore" to mapOf<String, Any>("kind" to "Variable", "variableName" to "startsBefore"),
                    "states" to mapOf<String, Any>("kind" to "Variable", "variableName" to "states"),
                    "first" to mapOf<String, Any>("kind" to "Variable", "variableName" to "first"),
                    "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Node = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // readObject gives null without calling the lambda when unitBookings is null.
                val unitBookings = readObject<UnitBookings>(RESPONSE_FIELDS[1]) { reader ->
                    UnitBookings(reader)
                }
                Node(__typename = __typename, unitBookings = unitBookings)
            }
        }
    }

    data class Units(
        val __typename: String = "UnitConnection",
        val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Units.__typename)
            // The list handling matches UnitBookings: a null list skips the loop, and null units
            // are written as null objects.
            writer.writeList(RESPONSE_FIELDS[1], this@Units.nodes) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value?.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("nodes", "nodes", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Units = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // Each item is read as a Node object, with nulls kept in place.
                val nodes = readList<Node>(RESPONSE_FIELDS[1]) { reader ->
                    reader.readObject<Node> { reader ->
                        Node(reader)
                    }
                }
                Units(__typename = __typename, nodes = nodes)
            }
        }
    }

    /**
     * units is the only non-null level, matching its field flag below.
     */
    data class Data(
        val units: Units
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.units.marshaller())
        }

        companion object {
            /**
             * ids is a one-element list holding the unitId variable, as in units(ids: [$unitId])
             * in the document.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("units", "units", mapOf<String, Any>(
                    "ids" to listOf(mapOf<String, Any>("kind" to "Variable", "variableName" to "unitId"))), false, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // The trailing !! throws NullPointerException when the response lacks units.
                val units = readObject<Units>(RESPONSE_FIELDS[0]) { reader ->
                    Units(reader)
                }!!
                Data(units = units)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "9011cb8f40ea0e5e7a755ca7debb280ab13098333ed564205cac4897bde5cfe9"

        /**
         * Minified once when the class loads; each ${'$'} puts a literal dollar sign before a
         * variable name inside the raw string.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query GetSchedule(${'$'}unitId: ID!, ${'$'}endsAfter: ISO8601DateTime!, ${'$'}startsBefore: ISO8601DateTime, ${'$'}states: [UnitBookingStateEnum!]!, ${'$'}first: Int, ${'$'}after: String) {
            |  units(ids: [${'$'}unitId]) {
            |    __typename
            |    nodes {
            |      __typename
            |      unitBookings(endsAfter: ${'$'}endsAfter, startsBefore: ${'$'}startsBefore, states: ${'$'}states, first: ${'$'}first, after: ${'$'}after) {
            |        __typename
            |        nodes {
            |          __typename
            |          user {
            |            __typename
            |            id
            |          }
            |          startsAt
            |          endsAt
            |        }
            |        pageInfo {
            |          __typename
            |          endCursor
            |          hasNextPage
            |        }
            |      }
            |    }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * The same name as the operation declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSchedule"
        }
    }
}
