/*
 * Apollo operation for a single GraphQL mutation whose only input is the alarm id given to the
 * constructor. The variables object reads that id when asked. It serves the id both as a value map
 * and, through its marshaller, as the ID scalar in the request. Requests are composed from
 * QUERY_DOCUMENT, and the reply is parsed by responseFieldMapper into Data. Data's nullable field
 * reuses AlarmQuery.Alarm with its strict field reading.
 */
package com.dalronor.apollo.alarm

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
import com.dalronor.apollo.type.CustomType
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Puts one of the viewer's alarms back at its own time; answers the alarm as it is now.
 */
data class ReenableAlarmMutation(
    val id: String
) : Mutation<ReenableAlarmMutation.Data, ReenableAlarmMutation.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        // Built anew per call; it holds only the id, under the variable name the document uses.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["id"] = this@ReenableAlarmMutation.id
        }

        // Writes id as the ID custom scalar, matching the $id: ID! declaration.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.ID, this@ReenableAlarmMutation.id)
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    /**
     * The other three parse overloads all end here; DEFAULT adapters apply when none are passed,
     * and ByteStrings are first written into a Buffer.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The short forms send the full query text without auto-persisting, through compose(this,
     * false, true, ...).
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

    data class Data(
        val viewerReenableAlarm: AlarmQuery.Alarm?
    ) : Operation.Data {
        // A null viewerReenableAlarm becomes a null object on write; a present one is written by
        // AlarmQuery.Alarm's marshaller.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerReenableAlarm?.marshaller())
        }

        companion object {
            /**
             * The argument map binds id to the operation variable id, so the field is resolved
             * with the id sent; true declares the field optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewerReenableAlarm", "viewerReenableAlarm", mapOf<String, Any>(
                    "id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id")), true, null)
            )

            /**
             * A null or missing object gives null without throwing; a present object that lacks
             * any of its five fields throws inside AlarmQuery.Alarm.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val viewerReenableAlarm = readObject<AlarmQuery.Alarm>(RESPONSE_FIELDS[0]) { reader ->
                    AlarmQuery.Alarm(reader)
                }
                Data(viewerReenableAlarm = viewerReenableAlarm)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "91e0a88c58a5c846315fe673367221a61e764916ed131f07e0e8942b48d63cf5"

        /**
         * ${'$'} yields a literal $ in the Kotlin string, so the document declares the GraphQL
         * variable $id; minification runs once, when the companion loads.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation ReenableAlarm(${'$'}id: ID!) {
            |  viewerReenableAlarm(id: ${'$'}id) {
            |    __typename
            |    id
            |    name
            |    activatesAt
            |    postponed
            |  }
            |}
            """.trimMargin()
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "ReenableAlarm"
        }
    }
}
