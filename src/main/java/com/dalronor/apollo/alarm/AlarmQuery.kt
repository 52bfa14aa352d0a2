/*
 * Describes one fixed GraphQL query with no variables to the Apollo runtime, and turns its JSON
 * answer into Data, a list of Alarm objects. A call first uses composeRequestBody to send
 * QUERY_DOCUMENT. It then hands the reply to parse, which goes through responseFieldMapper into
 * Data and, for each item, into Alarm via the companion invoke functions. The marshaller functions
 * run the other way, writing the objects back field by field in the same RESPONSE_FIELDS order the
 * readers use.
 */
package com.dalronor.apollo.alarm

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * The alarms of the units the viewer can access: when each goes off and whether it is postponed.
 */
class AlarmQuery : Query<AlarmQuery.Data, AlarmQuery.Data, Operation.Variables> {

    /**
     * Constant id for the document; when only an id is sent, as with auto-persisted queries, the
     * server finds the query text by it.
     */
    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * Data is both the parsed and the wrapped type here, so the value passes through unchanged,
     * null included.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES
    override fun name(): OperationName = OPERATION_NAME
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    /**
     * All four parse overloads end here. The ByteString ones first copy the bytes into an okio
     * Buffer, and those without adapters use ScalarTypeAdapters.DEFAULT. Custom scalars such as
     * activatesAt are therefore read through whatever adapters reach this call.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both short overloads send the full query text and no persisted-query hash:
     * autoPersistQueries is false and withQueryDocument is true.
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

    /** Also the answer of the postpone and re-enable mutations. */
    data class Alarm(
        val __typename: String = "Alarm",
        val id: String,
        val name: String,
        val activatesAt: Long,
        val postponed: Boolean
    ) {
        // Writes the five fields in RESPONSE_FIELDS order, mirroring invoke below; id and
        // activatesAt go through the custom-scalar writer with their CustomType.
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Alarm.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Alarm.id)
            writer.writeString(RESPONSE_FIELDS[2], this@Alarm.name)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Alarm.activatesAt)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@Alarm.postponed)
        }

        companion object {
            /**
             * Indices 0 to 4 are shared by marshaller and invoke, so reordering entries here
             * changes both; every entry is declared non-optional (the false argument).
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forCustomType("activatesAt", "activatesAt", null, false, CustomType.ISO8601DATETIME, null),
                ResponseField.forBoolean("postponed", "postponed", null, false, null)
            )

            /**
             * Every field is required: a missing or null value makes its !! throw
             * NullPointerException, so one incomplete alarm fails the whole response. activatesAt
             * is read as Long, which works only if the adapter for ISO8601DATETIME yields a Long.
             */
            operator fun invoke(reader: ResponseReader): Alarm = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val name = readString(RESPONSE_FIELDS[2])!!
                val activatesAt = readCustomType<Long>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
                val postponed = readBoolean(RESPONSE_FIELDS[4])!!
                Alarm(__typename = __typename, id = id, name = name, activatesAt = activatesAt, postponed = postponed)
            }
        }
    }

    data class Data(
        val alarms: List<Alarm>
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeList(RESPONSE_FIELDS[0], this@Data.alarms) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forList("alarms", "alarms", null, false, null)
            )

            /**
             * A null alarms list, or a null item in it, throws on the !!, so Data always holds a
             * complete list; an empty JSON array gives an empty list.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val alarms = readList<Alarm>(RESPONSE_FIELDS[0]) { reader ->
                    reader.readObject<Alarm> { reader ->
                        Alarm(reader)
                    }
                }!!.map { it!! }
                Data(alarms = alarms)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "864f815eceb6febfe9b1994e2feb3655eaabbfed7fa46c812f53c12667f90238"

        /**
         * trimMargin strips the leading '|' margins, then the minifier compacts the whitespace
         * once, when the companion is first used.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query Alarm {
            |  alarms {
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
            override fun name(): String = "Alarm"
        }
    }
}
