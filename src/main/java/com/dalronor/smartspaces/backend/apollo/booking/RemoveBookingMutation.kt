/*
 * Builds the RemoveBooking GraphQL mutation for one booking id and turns the server's answer back
 * into typed objects. The id is the only variable and is written through the ID custom scalar.
 * composeRequestBody packs the minified document, operation name and variables into a request
 * body. parse hands the response to SimpleOperationResponseParser, which calls responseFieldMapper
 * to build Data. Data holds a nullable payload and the payload a nullable booking, so a null at
 * either level leaves no cancelled booking to report; each nested class reads and writes its
 * fields in the order of its RESPONSE_FIELDS array.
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
 * Cancels one of the viewer's bookings.
 */
data class RemoveBookingMutation(
    val id: String
) : Mutation<RemoveBookingMutation.Data, RemoveBookingMutation.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["id"] = this@RemoveBookingMutation.id
        }

        // Routes id through the ID custom scalar, so the adapter for CustomType.ID in the
        // ScalarTypeAdapters given to composeRequestBody decides how it is encoded.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.ID, this@RemoveBookingMutation.id)
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * Data is both the raw and the wrapped result type, so it is handed back unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    /**
     * The parser calls this with a reader positioned on the response's data object; Data(it)
     * resolves to the companion invoke, not the constructor.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a fresh okio Buffer and reuses the source overload, so every parse
     * path ends in SimpleOperationResponseParser.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The fixed flags turn off automatic persisted-query handling and put the full query text in
     * the body; the three-flag overload below lets the caller choose both.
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


    data class UnitBooking(
        val __typename: String = "UnitBooking",
        val id: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@UnitBooking.__typename)
            // The cast is needed because writeCustom takes a CustomTypeField, and index 1 was
            // built with forCustomType.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@UnitBooking.id)
        }

        companion object {
            /**
             * These indexes are shared with invoke and marshaller: 0 is the typename and 1 the id.
             * Both are declared non-null, which is why invoke asserts them with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
            )

            operator fun invoke(reader: ResponseReader): UnitBooking = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                UnitBooking(__typename = __typename, id = id)
            }
        }
    }

    data class ViewerCancelUnitBooking(
        val __typename: String = "ViewerCancelUnitBookingPayload",
        val unitBooking: UnitBooking?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@ViewerCancelUnitBooking.__typename)
            // A missing booking is written as an explicit null object rather than leaving the
            // field out.
            writer.writeObject(RESPONSE_FIELDS[1], this@ViewerCancelUnitBooking.unitBooking?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("unitBooking", "unitBooking", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): ViewerCancelUnitBooking = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // readObject runs the lambda only when the field holds an object and yields null
                // otherwise, so unitBooking is null when the server returns no booking.
                val unitBooking = readObject<UnitBooking>(RESPONSE_FIELDS[1]) { reader ->
                    UnitBooking(reader)
                }
                ViewerCancelUnitBooking(__typename = __typename, unitBooking = unitBooking)
            }
        }
    }

    data class Data(
        val viewerCancelUnitBooking: ViewerCancelUnitBooking?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerCancelUnitBooking?.marshaller())
        }

        companion object {
            /**
             * The arguments map binds the field's id argument to the $id variable, whose value
             * comes from variables() at run time.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewerCancelUnitBooking", "viewerCancelUnitBooking", mapOf<String, Any>(
                    "id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val viewerCancelUnitBooking = readObject<ViewerCancelUnitBooking>(RESPONSE_FIELDS[0]) { reader ->
                    ViewerCancelUnitBooking(reader)
                }
                Data(viewerCancelUnitBooking = viewerCancelUnitBooking)
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId() for every instance, whatever id it carries.
         */
        const val OPERATION_ID: String = "32404043143637f91596e3c8ba7ab022f124cd760865e3ea251d0a1cee9322eb"

        /**
         * Built and minified once when the companion loads. ${'$'} puts a literal dollar sign
         * before id inside the raw string, and trimMargin drops the | margins.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation RemoveBooking(${'$'}id: ID!) {
            |  viewerCancelUnitBooking(id: ${'$'}id) {
            |    __typename
            |    unitBooking {
            |      __typename
            |      id
            |    }
            |  }
            |}
            """.trimMargin()
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RemoveBooking"
        }
    }
}
