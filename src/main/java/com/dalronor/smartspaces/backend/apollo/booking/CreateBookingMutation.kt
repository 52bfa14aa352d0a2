/*
 * Describes the CreateBooking GraphQL mutation for Apollo: the data class holds the variables, and
 * the companion object supplies the minified query text, the operation id and the name. A request
 * body is composed by OperationRequestBodyComposer from this object through variables() and
 * queryDocument(). A response is parsed by SimpleOperationResponseParser through
 * responseFieldMapper, which builds Data; Data reads ViewerBookUnit, which in turn reads the
 * nested UnitBooking and Unit. Each nested type reads and writes its fields by position in its own
 * RESPONSE_FIELDS array, so the array order, the reader and the marshaller must stay in step.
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
 * Books a unit for the viewer. Times are epoch milliseconds (ISO8601DateTime).
 */
data class CreateBookingMutation(
    val unitId: String,
    val uniqueRequestId: String,
    val startsAt: Long,
    val endsAt: Input<Long> = Input.absent()
) : Mutation<CreateBookingMutation.Data, CreateBookingMutation.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        // The map holds the raw Kotlin values, so startsAt appears here as the Long itself; only
        // the marshaller below applies the scalar adapters.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["unitId"] = this@CreateBookingMutation.unitId
            this["uniqueRequestId"] = this@CreateBookingMutation.uniqueRequestId
            this["startsAt"] = this@CreateBookingMutation.startsAt
            // Input.absent() leaves the endsAt key out entirely, while a defined Input whose value
            // is null still writes "endsAt" with null.
            if (this@CreateBookingMutation.endsAt.defined) {
                this["endsAt"] = this@CreateBookingMutation.endsAt.value
            }
        }

        // unitId and both times go through the adapters for ID and ISO8601DATETIME in the
        // ScalarTypeAdapters in use, so a Long time reaches the wire only in the form that adapter
        // gives it; uniqueRequestId is written as a plain string.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("unitId", CustomType.ID, this@CreateBookingMutation.unitId)
            writer.writeString("uniqueRequestId", this@CreateBookingMutation.uniqueRequestId)
            writer.writeCustom("startsAt", CustomType.ISO8601DATETIME, this@CreateBookingMutation.startsAt)
            if (this@CreateBookingMutation.endsAt.defined) {
                writer.writeCustom("endsAt", CustomType.ISO8601DATETIME, this@CreateBookingMutation.endsAt.value)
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
     * Parsing starts at the root Data and descends from there through the nested invoke operators.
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
     * The booking made by the mutation; id and startsAt are required, while endsAt may be null,
     * for example for a booking with no set end.
     */
    data class UnitBooking(
        val __typename: String = "UnitBooking",
        val id: String,
        val startsAt: Long,
        val endsAt: Long?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@UnitBooking.__typename)
            // The casts hold because entries 1 to 3 of RESPONSE_FIELDS were built with
            // forCustomType.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@UnitBooking.id)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@UnitBooking.startsAt)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@UnitBooking.endsAt)
        }

        companion object {
            /**
             * The fourth argument marks a field as optional, so only endsAt may come back null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forCustomType("startsAt", "startsAt", null, false, CustomType.ISO8601DATETIME, null),
                ResponseField.forCustomType("endsAt", "endsAt", null, true, CustomType.ISO8601DATETIME, null)
            )

            /**
             * __typename, id and startsAt are read with !!, so a null from the server throws a
             * NullPointerException and aborts parsing of the whole response.
             */
            operator fun invoke(reader: ResponseReader): UnitBooking = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val startsAt = readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
                val endsAt = readCustomType<Long>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
                UnitBooking(__typename = __typename, id = id, startsAt = startsAt, endsAt = endsAt)
            }
        }
    }

    /**
     * Within this class, Unit names the booked unit type and shadows kotlin.Unit.
     */
    data class Unit(
        val __typename: String = "Unit",
        val id: String,
        val name: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Unit.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Unit.id)
            // A null name is written as a null string field.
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
     * The mutation payload: unitBooking may be null, but unit is always present.
     */
    data class ViewerBookUnit(
        val __typename: String = "ViewerBookUnitPayload",
        val unitBooking: UnitBooking?,
        val unit: Unit
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@ViewerBookUnit.__typename)
            // A null unitBooking is written as a null object, not skipped.
            writer.writeObject(RESPONSE_FIELDS[1], this@ViewerBookUnit.unitBooking?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[2], this@ViewerBookUnit.unit.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("unitBooking", "unitBooking", null, true, null),
                ResponseField.forObject("unit", "unit", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): ViewerBookUnit = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val unitBooking = readObject<UnitBooking>(RESPONSE_FIELDS[1]) { reader ->
                    UnitBooking(reader)
                }
                // unit is not optional, and the !! throws if the server omits it.
                val unit = readObject<Unit>(RESPONSE_FIELDS[2]) { reader ->
                    Unit(reader)
                }!!
                ViewerBookUnit(__typename = __typename, unitBooking = unitBooking, unit = unit)
            }
        }
    }

    /**
     * The root of the response, holding the single viewerBookUnit field, which may be null.
     */
    data class Data(
        val viewerBookUnit: ViewerBookUnit?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerBookUnit?.marshaller())
        }

        companion object {
            /**
             * Each argument points at the operation variable of the same name, so these keys must
             * match the names written by valueMap and marshaller.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewerBookUnit", "viewerBookUnit", mapOf<String, Any>(
                    "unitId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "unitId"),
                    "uniqueRequestId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "uniqueRequestId"),
                    "startsAt" to mapOf<String, Any>("kind" to "Variable", "variableName" to "startsAt"),
                    "endsAt" to mapOf<String, Any>("kind" to "Variable", "variableName" to "endsAt")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // A null viewerBookUnit gives Data(viewerBookUnit = null) rather than an error.
                val viewerBookUnit = readObject<ViewerBookUnit>(RESPONSE_FIELDS[0]) { reader ->
                    ViewerBookUnit(reader)
                }
                Data(viewerBookUnit = viewerBookUnit)
            }
        }
    }

    companion object {
        /**
         * Returned by operationId() as the id of the text in QUERY_DOCUMENT.
         */
        const val OPERATION_ID: String = "ebc0dda51015422625b1f9d23fe8579cdee9504425b156c654e12aa0d81e529f"

        /**
         * trimMargin removes the "|" margins before minify, and each ${'$'} yields a literal
         * dollar sign, so the GraphQL variables are not read as Kotlin string templates.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation CreateBooking(${'$'}unitId: ID!, ${'$'}uniqueRequestId: String!, ${'$'}startsAt: ISO8601DateTime!, ${'$'}endsAt: ISO8601DateTime) {
            |  viewerBookUnit(unitId: ${'$'}unitId, uniqueRequestId: ${'$'}uniqueRequestId, startsAt: ${'$'}startsAt, endsAt: ${'$'}endsAt) {
            |    __typename
            |    unitBooking {
            |      __typename
            |      id
            |      startsAt
            |      endsAt
            |    }
            |    unit {
            |      __typename
            |      id
            |      name
            |    }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * The name matches the mutation name in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CreateBooking"
        }
    }
}
