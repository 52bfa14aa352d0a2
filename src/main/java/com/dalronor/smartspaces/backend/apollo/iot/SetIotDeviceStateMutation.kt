/*
 * Builds the SetIotDeviceState GraphQL mutation, which sends a device id and a desired state and
 * reads back the device as the server reports it afterwards. Both arguments become variables: id
 * goes through the ID custom scalar and state is sent as a plain String. composeRequestBody sends
 * them with the minified document, and parse maps the answer through Data, then the payload, then
 * the device. The returned state is nullable, so callers cannot assume it equals the state they
 * sent, and a null payload or device leaves nothing to read. Each class's reader and marshaller
 * share the field order of its RESPONSE_FIELDS array.
 */
package com.dalronor.smartspaces.backend.apollo.iot

import com.apollographql.apollo.api.Mutation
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString


/**
 * Puts one of the viewer's IoT devices into a state; the answer carries the state the device holds.
 */
data class SetIotDeviceStateMutation(
    val id: String,
    val state: String
) : Mutation<SetIotDeviceStateMutation.Data, SetIotDeviceStateMutation.Data, Operation.Variables> {

    /**
     * Kept out of JVM serialization and out of data class equality. It reads id and state from the
     * enclosing instance when asked, so two mutations with equal arguments still compare equal.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        // With id "d1" and state "s" the map is {id=d1, state=s}; both keys are always present
        // because neither argument is optional.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["id"] = this@SetIotDeviceStateMutation.id
            this["state"] = this@SetIotDeviceStateMutation.state
        }

        // Only id goes through a scalar adapter; state is written as a plain string, matching the
        // String! type in the document.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.ID, this@SetIotDeviceStateMutation.id)
            writer.writeString("state", this@SetIotDeviceStateMutation.state)
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    /**
     * Data(it) calls the companion invoke with the reader on the data object, which starts the
     * nested reads below.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new Buffer so the source overload does the parsing.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Sends the full document without automatic persisted queries; only the three-flag overload
     * below changes that.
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
     * The device after the change: id is required, while state may be null.
     */
    data class IotDevice(
        val __typename: String = "IotDevice",
        val id: String,
        val state: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@IotDevice.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@IotDevice.id)
            // A null state is written as an explicit null, so the field keeps the shape the server
            // sent.
            writer.writeString(RESPONSE_FIELDS[2], this@IotDevice.state)
        }

        companion object {
            /**
             * Index 2, state, is the only nullable field here, so invoke reads it without !!,
             * while a null at index 0 or 1 throws.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("state", "state", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): IotDevice = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val state = readString(RESPONSE_FIELDS[2])
                IotDevice(__typename = __typename, id = id, state = state)
            }
        }
    }

    data class ViewerSetIotDeviceState(
        val __typename: String = "ViewerSetIotDeviceStatePayload",
        val iotDevice: IotDevice?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@ViewerSetIotDeviceState.__typename)
            // A null device becomes an explicit null object in the written output.
            writer.writeObject(RESPONSE_FIELDS[1], this@ViewerSetIotDeviceState.iotDevice?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("iotDevice", "iotDevice", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): ViewerSetIotDeviceState = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // Yields null when the payload has no device, so iotDevice must be checked before
                // its state is read.
                val iotDevice = readObject<IotDevice>(RESPONSE_FIELDS[1]) { reader ->
                    IotDevice(reader)
                }
                ViewerSetIotDeviceState(__typename = __typename, iotDevice = iotDevice)
            }
        }
    }

    data class Data(
        val viewerSetIotDeviceState: ViewerSetIotDeviceState?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerSetIotDeviceState?.marshaller())
        }

        companion object {
            /**
             * Both field arguments point at variables by name. These names must match the keys in
             * valueMap and the $id and $state in QUERY_DOCUMENT for them to resolve.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewerSetIotDeviceState", "viewerSetIotDeviceState", mapOf<String, Any>(
                    "id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id"),
                    "state" to mapOf<String, Any>("kind" to "Variable", "variableName" to "state")), true, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // The payload itself is nullable, so a response without it still yields a Data
                // instead of failing.
                val viewerSetIotDeviceState = readObject<ViewerSetIotDeviceState>(RESPONSE_FIELDS[0]) { reader ->
                    ViewerSetIotDeviceState(reader)
                }
                Data(viewerSetIotDeviceState = viewerSetIotDeviceState)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "1cc88f13e6a7d20f6b9428e154accc22783dab21c44567477bc50fb82a127f4e"

        /**
         * Minified once per class load; ${'$'} gives the literal dollar signs the GraphQL
         * variables need inside the raw string.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation SetIotDeviceState(${'$'}id: ID!, ${'$'}state: String!) {
            |  viewerSetIotDeviceState(id: ${'$'}id, state: ${'$'}state) {
            |    __typename
            |    iotDevice {
            |      __typename
            |      id
            |      state
            |    }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * Returns the same operation name that the document declares.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SetIotDeviceState"
        }
    }
}
