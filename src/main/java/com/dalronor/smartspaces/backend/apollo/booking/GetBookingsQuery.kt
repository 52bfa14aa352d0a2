/*
 * Describes the GetBookings GraphQL query for Apollo, which reads the viewer's unit bookings one
 * cursor page at a time. endsAfter and states are always sent, while startsBefore, first and after
 * go out only when defined. A response is parsed from Data through Viewer into UnitBookings, a
 * connection with a list of Node entries (each with its Unit) and a PageInfo. To page through
 * results, a caller passes the previous pageInfo.endCursor as after while hasNextPage is true. For
 * example, with first = 2, a page ending at cursor "c2" with hasNextPage true leads to the next
 * query with after = "c2". Each nested type reads and writes its fields by position in its own
 * RESPONSE_FIELDS array.
 */
package com.dalronor.smartspaces.backend.apollo.booking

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
 * The viewer's bookings that end after endsAfter, in the given states, one page at a time.
 */
data class GetBookingsQuery(
    val endsAfter: Long,
    val startsBefore: Input<Long> = Input.absent(),
    val states: List<UnitBookingStateEnum>,
    val first: Input<Int> = Input.absent(),
    val after: Input<String> = Input.absent()
) : Query<GetBookingsQuery.Data, GetBookingsQuery.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            // endsAfter and states are always present; each optional input is added only when
            // defined, so an absent one leaves its key out, and a defined null writes null.
            this["endsAfter"] = this@GetBookingsQuery.endsAfter
            if (this@GetBookingsQuery.startsBefore.defined) {
                this["startsBefore"] = this@GetBookingsQuery.startsBefore.value
            }
            // The map keeps the enum values themselves, while the marshaller writes their rawValue
            // strings.
            this["states"] = this@GetBookingsQuery.states
            if (this@GetBookingsQuery.first.defined) {
                this["first"] = this@GetBookingsQuery.first.value
            }
            if (this@GetBookingsQuery.after.defined) {
                this["after"] = this@GetBookingsQuery.after.value
            }
        }

        // endsAfter and startsBefore pass through the ISO8601DATETIME adapter, so a Long value is
        // sent in whatever form that adapter gives it.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("endsAfter", CustomType.ISO8601DATETIME, this@GetBookingsQuery.endsAfter)
            if (this@GetBookingsQuery.startsBefore.defined) {
                writer.writeCustom("startsBefore", CustomType.ISO8601DATETIME, this@GetBookingsQuery.startsBefore.value)
            }
            // Each state is written as its rawValue string; an empty list sends an empty array,
            // which the non-null list type in the document accepts.
            writer.writeList("states") { listItemWriter ->
                this@GetBookingsQuery.states.forEach { listItemWriter.writeString(it.rawValue) }
            }
            if (this@GetBookingsQuery.first.defined) {
                // first sets the page size, for example first = 20 asks for at most 20 nodes.
                writer.writeInt("first", this@GetBookingsQuery.first.value)
            }
            if (this@GetBookingsQuery.after.defined) {
                // after is the cursor, and the endCursor of the previous page fetches the page
                // that follows it.
                writer.writeString("after", this@GetBookingsQuery.after.value)
            }
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * The wrapped type and the data type are the same Data, so the parsed data is returned
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    /**
     * Parsing starts at the root Data and descends through Viewer and UnitBookings down to each
     * Node.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The ByteString is written into an okio Buffer so that both parse overloads share the
     * BufferedSource path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The overloads without adapters fall back to ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default autoPersistQueries is false and withQueryDocument is true, so the full query text
     * is sent along with the variables.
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
     * Within this class, Unit names the booked unit of a node and shadows kotlin.Unit.
     */
    data class Unit(
        val __typename: String = "Unit",
        val id: String,
        val name: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Unit.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Unit.id)
            writer.writeString(RESPONSE_FIELDS[2], this@Unit.name)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Unit = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val name = readString(RESPONSE_FIELDS[2])
                Unit(__typename = __typename, id = id, name = name)
            }
        }
    }

    /**
     * One booking in the connection; its GraphQL type is UnitBooking, and unit is required.
     */
    data class Node(
        val __typename: String = "UnitBooking",
        val id: String,
        val startsAt: Long,
        val endsAt: Long?,
        val unit: Unit
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@Node.startsAt)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Node.endsAt)
            // unit is non-null, so its marshaller is called directly without a null check.
            writer.writeObject(RESPONSE_FIELDS[4], this@Node.unit.marshaller())
        }

        companion object {
            /**
             * Only endsAt is optional here; the fourth argument of each entry marks optional
             * fields.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forCustomType("startsAt", "startsAt", null, false, CustomType.ISO8601DATETIME, null),
                ResponseField.forCustomType("endsAt", "endsAt", null, true, CustomType.ISO8601DATETIME, null),
                ResponseField.forObject("unit", "unit", null, false, null)
            )

            /**
             * __typename, id, startsAt and unit are read with !!, so a null for any of them throws
             * and aborts parsing of the whole response.
             */
            operator fun invoke(reader: ResponseReader): Node = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val startsAt = readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
                val endsAt = readCustomType<Long>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
                val unit = readObject<Unit>(RESPONSE_FIELDS[4]) { reader ->
                    Unit(reader)
                }!!
                Node(__typename = __typename, id = id, startsAt = startsAt, endsAt = endsAt, unit = unit)
            }
        }
    }

    /**
     * endCursor may be null, for example on an empty page, while hasNextPage is always present.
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
                // hasNextPage is read with !!, so a missing flag throws instead of defaulting to
                // false.
                val hasNextPage = readBoolean(RESPONSE_FIELDS[2])!!
                PageInfo(__typename = __typename, endCursor = endCursor, hasNextPage = hasNextPage)
            }
        }
    }

    /**
     * Both the nodes list and each of its entries may be null, which gives the type List<Node?>?.
     */
    data class UnitBookings(
        val __typename: String = "UnitBookingConnection",
        val nodes: List<Node?>?,
        val pageInfo: PageInfo?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@UnitBookings.__typename)
            // A null list is written as a null field, and each null entry inside it is written as
            // a null object.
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
                // Each list item is read as an object through Node(reader); a null entry stays
                // null in the resulting list.
                val nodes = readList<Node>(RESPONSE_FIELDS[1]) { reader ->
                    reader.readObject<Node> { reader ->
                        Node(reader)
                    }
                }
                // A null pageInfo leaves the caller with no cursor, so paging cannot continue from
                // that page.
                val pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
                    PageInfo(reader)
                }
                UnitBookings(__typename = __typename, nodes = nodes, pageInfo = pageInfo)
            }
        }
    }

    /**
     * The viewer node; unitBookings may be null.
     */
    data class Viewer(
        val __typename: String = "Viewer",
        val unitBookings: UnitBookings?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Viewer.__typename)
            writer.writeObject(RESPONSE_FIELDS[1], this@Viewer.unitBookings?.marshaller())
        }

        companion object {
            /**
             * Each argument of unitBookings points at the operation variable of the same name, so
             * these keys must match the names written by valueMap and marshaller.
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

            /**
             * A null unitBookings gives Viewer(unitBookings = null) rather than an error.
             */
            operator fun invoke(reader: ResponseReader): Viewer = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val unitBookings = readObject<UnitBookings>(RESPONSE_FIELDS[1]) { reader ->
                    UnitBookings(reader)
                }
                Viewer(__typename = __typename, unitBookings = unitBookings)
            }
        }
    }

    /**
     * The root of the response, holding the single viewer field, which may be null.
     */
    data class Data(
        val viewer: Viewer?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewer?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewer", "viewer", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // A null viewer gives Data(viewer = null), so callers must check each level for
                // null before reading nodes.
                val viewer = readObject<Viewer>(RESPONSE_FIELDS[0]) { reader ->
                    Viewer(reader)
                }
                Data(viewer = viewer)
            }
        }
    }

    companion object {
        /**
         * Returned by operationId() as the id of the text in QUERY_DOCUMENT.
         */
        const val OPERATION_ID: String = "6f22c3f8dcb927748d68d6e24b2a87e11c84d4ab2909364c886a0943919d56f7"

        /**
         * trimMargin removes the "|" margins before minify, and each ${'$'} yields a literal
         * dollar sign, so the GraphQL variables are not read as Kotlin string templates; states is
         * typed as a required list of non-null enum values.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query GetBookings(${'$'}endsAfter: ISO8601DateTime!, ${'$'}startsBefore: ISO8601DateTime, ${'$'}states: [UnitBookingStateEnum!]!, ${'$'}first: Int, ${'$'}after: String) {
            |  viewer {
            |    __typename
            |    unitBookings(endsAfter: ${'$'}endsAfter, startsBefore: ${'$'}startsBefore, states: ${'$'}states, first: ${'$'}first, after: ${'$'}after) {
            |      __typename
            |      nodes {
            |        __typename
            |        id
            |        startsAt
            |        endsAt
            |        unit {
            |          __typename
            |          id
            |          name
            |        }
            |      }
            |      pageInfo {
            |        __typename
            |        endCursor
            |        hasNextPage
            |      }
            |    }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * The name matches the query name in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetBookings"
        }
    }
}
