/*
 * Wraps a single GraphQL mutation for the Apollo runtime; its only variable is the alarm id. The
 * id given to the constructor is read by the variables object. That object supplies both a plain
 * value map and an input marshaller, which writes the id as the ID scalar. The reply is parsed
 * through responseFieldMapper into Data, whose one nullable field reuses AlarmQuery.Alarm, so that
 * class's reader and field rules apply here too.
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
 * Postpones one of the viewer's alarms; answers the alarm as it is now.
 */
data class PostponeAlarmMutation(
    val id: String
) : Mutation<PostponeAlarmMutation.Data, PostponeAlarmMutation.Data, Operation.Variables> {

    @Transient
    private val variables = object : Operation.Variables() {
        // A new map on every call, so changing one returned map does not affect later calls.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["id"] = this@PostponeAlarmMutation.id
        }

        // Sends id under the name the document declares, $id of type ID!, written as the ID custom
        // scalar.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.ID, this@PostponeAlarmMutation.id)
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
     * Every parse overload funnels into this one; the overloads without adapters pass
     * ScalarTypeAdapters.DEFAULT, and ByteString input is copied into a Buffer first.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Default request: the whole document, with no persisted-query hash.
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
        val viewerPostponeAlarm: AlarmQuery.Alarm?
    ) : Operation.Data {
        // A null viewerPostponeAlarm writes a null object; otherwise the alarm's own marshaller
        // writes its fields.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerPostponeAlarm?.marshaller())
        }

        companion object {
            /**
             * The arguments map ties the field's id argument to the operation variable id, so the
             * field is resolved with the id actually sent; the true marks the field optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("viewerPostponeAlarm", "viewerPostponeAlarm", mapOf<String, Any>(
                    "id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id")), true, null)
            )

            /**
             * There is no !! here: a null answer stays null in Data. A present alarm must still
             * carry all five fields, or AlarmQuery.Alarm throws.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val viewerPostponeAlarm = readObject<AlarmQuery.Alarm>(RESPONSE_FIELDS[0]) { reader ->
                    AlarmQuery.Alarm(reader)
                }
                Data(viewerPostponeAlarm = viewerPostponeAlarm)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "48075f5346890c289b8991301cf0466710429e4951f44556256ecb01a9185e93"

        /**
         * ${'$'} puts a literal dollar sign into the Kotlin string, giving the GraphQL variable
         * $id.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation PostponeAlarm(${'$'}id: ID!) {
            |  viewerPostponeAlarm(id: ${'$'}id) {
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
            override fun name(): String = "PostponeAlarm"
        }
    }
}
