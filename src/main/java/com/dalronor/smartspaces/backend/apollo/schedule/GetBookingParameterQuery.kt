/*
 * Builds the GetBookingParameter GraphQL query, which asks for the booking settings of the unit
 * whose id is given and maps the answer into nested typed objects. The single unitId is sent as an
 * ID scalar and wrapped into a one-element list for the units(ids:) argument. The answer is read
 * from the top down: Data requires units, units holds a nullable list of nullable nodes, and each
 * node holds a nullable BookableSetting. Every setting field except the typename is optional. A
 * caller therefore walks units.nodes, skips null entries and null settings, and treats each null
 * limit as not provided.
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
 * The booking rules of one unit.
 */
data class GetBookingParameterQuery(
    val unitId: String
) : Query<GetBookingParameterQuery.Data, GetBookingParameterQuery.Data, Operation.Variables> {

    /**
     * Excluded from JVM serialization and from data class equality; it reads unitId from the
     * enclosing query when called.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        // For unitId "u1" the map is {unitId=u1}; the wrapping into a list happens in the
        // document, not here.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["unitId"] = this@GetBookingParameterQuery.unitId
        }

        // The value passes through the adapter for CustomType.ID in the ScalarTypeAdapters given
        // when the body is composed.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("unitId", CustomType.ID, this@GetBookingParameterQuery.unitId)
        }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * Raw and wrapped data are the same type, so nothing is changed here.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME
    /**
     * The parser calls this with a reader on the data object, and Data(it) is the companion invoke
     * that starts the nested reads.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new Buffer and defers to the source overload.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Fixed to no automatic persisted queries and to including the query text; the three-flag
     * overload changes either one.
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
     * Every limit is nullable, and a null means the server sent no value, which is distinct from
     * zero or false.
     */
    data class BookableSetting(
        val __typename: String = "UnitBookableSetting",
        val durationMinimumInMinutes: Int?,
        val durationMaximumInMinutes: Int?,
        val maximumStartsAtOffsetInMinutes: Int?,
        val requiresEndsAt: Boolean?,
        val requiresActuator: Boolean?
    ) {
        // Writes fields in index order; null limits are written as explicit nulls.
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@BookableSetting.__typename)
            writer.writeInt(RESPONSE_FIELDS[1], this@BookableSetting.durationMinimumInMinutes)
            writer.writeInt(RESPONSE_FIELDS[2], this@BookableSetting.durationMaximumInMinutes)
            writer.writeInt(RESPONSE_FIELDS[3], this@BookableSetting.maximumStartsAtOffsetInMinutes)
            writer.writeBoolean(RESPONSE_FIELDS[4], this@BookableSetting.requiresEndsAt)
            writer.writeBoolean(RESPONSE_FIELDS[5], this@BookableSetting.requiresActuator)
        }

        companion object {
            /**
             * Indexes 1 to 5 are declared nullable and read without !!, while index 0, the
             * typename, is non-null and asserted.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("durationMinimumInMinutes", "durationMinimumInMinutes", null, true, null),
                ResponseField.forInt("durationMaximumInMinutes", "durationMaximumInMinutes", null, true, null),
                ResponseField.forInt("maximumStartsAtOffsetInMinutes", "maximumStartsAtOffsetInMinutes", null, true, null),
                ResponseField.forBoolean("requiresEndsAt", "requiresEndsAt", null, true, null),
                ResponseField.forBoolean("requiresActuator", "requiresActuator", null, true, null)
            )

            /**
             * Reads each field by its descriptor: a missing typename throws from !!, while any
             * missing limit just becomes null.
             */
            operator fun invoke(reader: ResponseReader): BookableSetting = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val durationMinimumInMinutes = readInt(RESPONSE_FIELDS[1])
                val durationMaximumInMinutes = readInt(RESPONSE_FIELDS[2])
                val maximumStartsAtOffsetInMinutes = readInt(RESPONSE_FIELDS[3])
                val requiresEndsAt = readBoolean(RESPONSE_FIELDS[4])
                val requiresActuator = readBoolean(RESPONSE_FIELDS[5])
                BookableSetting(__typename = __typename, durationMinimumInMinutes = durationMinimumInMinutes, durationMaximumInMinutes = durationMaximumInMinutes, maximumStartsAtOffsetInMinutes = maximumStartsAtOffsetInMinutes, requiresEndsAt = requiresEndsAt, requiresActuator = requiresActuator)
            }
        }
    }

    /**
     * One unit from the units list; its bookableSetting is null when the response has no setting
     * for that unit.
     */
    data class Node(
        val __typename: String = "Unit",
        val bookableSetting: BookableSetting?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
            writer.writeObject(RESPONSE_FIELDS[1], this@Node.bookableSetting?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("bookableSetting", "bookableSetting", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Node = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // readObject returns null without calling the lambda when the field is null.
                val bookableSetting = readObject<BookableSetting>(RESPONSE_FIELDS[1]) { reader ->
                    BookableSetting(reader)
                }
                Node(__typename = __typename, bookableSetting = bookableSetting)
            }
        }
    }

    data class Units(
        val __typename: String = "UnitConnection",
        val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Units.__typename)
            // writeList hands the whole list to the lambda as value. A null list skips the item
            // loop, and null items are written as null objects, so list positions are kept.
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
                // Each list item is itself read as an object; a null item stays null in the list,
                // so nodes can contain nulls.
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
     * Unlike the nested levels, units is non-null, because its field is declared non-null below.
     */
    data class Data(
        val units: Units
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.units.marshaller())
        }

        companion object {
            /**
             * The ids argument is a list holding one variable reference, matching units(ids:
             * [$unitId]) in the document.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("units", "units", mapOf<String, Any>(
                    "ids" to listOf(mapOf<String, Any>("kind" to "Variable", "variableName" to "unitId"))), false, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                // The trailing !! throws NullPointerException when the response has no units
                // object, in line with the non-null field flag.
                val units = readObject<Units>(RESPONSE_FIELDS[0]) { reader ->
                    Units(reader)
                }!!
                Data(units = units)
            }
        }
    }

    companion object {
        const val OPERATION_ID: String = "7acd518d44c6d2e3a65d4c2b02c6df4d0561dfc755c70ce50f5a7bf9ebf921d5"

        /**
         * Minified once when the class loads; ${'$'} keeps a literal dollar sign before unitId in
         * the raw string.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query GetBookingParameter(${'$'}unitId: ID!) {
            |  units(ids: [${'$'}unitId]) {
            |    __typename
            |    nodes {
            |      __typename
            |      bookableSetting {
            |        __typename
            |        durationMinimumInMinutes
            |        durationMaximumInMinutes
            |        maximumStartsAtOffsetInMinutes
            |        requiresEndsAt
            |        requiresActuator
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
            override fun name(): String = "GetBookingParameter"
        }
    }
}
