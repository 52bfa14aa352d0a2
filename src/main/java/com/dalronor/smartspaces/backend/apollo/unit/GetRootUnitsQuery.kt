/*
 * Describes the GetRootUnits GraphQL query, which asks for the units with rootsOnly set and, for
 * each unit, its id and name. A response is parsed through SimpleOperationResponseParser, which
 * calls responseFieldMapper. That builds Data, Data reads the units object into Units, and Units
 * reads each list item into Node. Each class reads and writes through its own RESPONSE_FIELDS
 * array, so readers, marshallers and the query text must agree on field names and order. The
 * marshallers work the other way and write an object back as response fields.
 */
package com.dalronor.smartspaces.backend.apollo.unit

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
 * The units at the top of the tree the viewer can access.
 */
class GetRootUnitsQuery : Query<GetRootUnitsQuery.Data, GetRootUnitsQuery.Data, Operation.Variables> {

    /**
     * Fixed hash that identifies the query text when a request body is composed without the
     * document.
     */
    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * The result needs no wrapping, so the parsed Data is returned as it is.
     */
    override fun wrapData(data: Data?): Data? = data
    /**
     * The query takes no arguments, because rootsOnly is fixed inside the document.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES
    override fun name(): OperationName = OPERATION_NAME
    /**
     * Parsing starts here: the parser hands over the reader for the top-level data object.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data(it)
    }

    /**
     * Every parse overload ends here. The ByteString ones first copy the bytes into an okio
     * Buffer, and the ones without adapters use ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * By default the full query document is sent, without persisted-query handling.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose, for example autoPersistQueries true and withQueryDocument false, so
     * that only OPERATION_ID identifies the query.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)


    /**
     * One unit in the list. __typename defaults to "Unit", so a Node built by hand need not pass
     * it.
     */
    data class Node(
        val __typename: String = "Unit",
        val id: String,
        val name: String?
    ) {
        // Writes in the same order as RESPONSE_FIELDS; id goes through the ID custom type.
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
            writer.writeString(RESPONSE_FIELDS[2], this@Node.name)
        }

        companion object {
            /**
             * The boolean in each entry says whether the field may be null: __typename and id may
             * not, name may.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Node = reader.run {
                // The !! makes a response that lacks a non-null field fail with a
                // NullPointerException instead of yielding a Node holding nulls.
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // The ID scalar is read through the custom type adapter as a String.
                val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val name = readString(RESPONSE_FIELDS[2])
                Node(__typename = __typename, id = id, name = name)
            }
        }
    }

    /**
     * The connection that wraps the units; both the list and each of its items may be null.
     */
    data class Units(
        val __typename: String = "UnitConnection",
        val nodes: List<Node?>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this@Units.__typename)
            // A null item is written as a null object, so list positions are kept.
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
                // Each item is read as an object and handed to Node(reader); items that come back
                // null stay null in the list.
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
     * Top-level result. units is required, so a null units object makes invoke throw.
     */
    data class Data(
        val units: Units
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this@Data.units.marshaller())
        }

        companion object {
            /**
             * The field carries the argument rootsOnly=true, so the response cache keeps this
             * result apart from a units field with other arguments.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("units", "units", mapOf<String, Any>("rootsOnly" to true), false, null)
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val units = readObject<Units>(RESPONSE_FIELDS[0]) { reader ->
                    Units(reader)
                }!!
                Data(units = units)
            }
        }
    }

    companion object {
        /**
         * Hash that stands for QUERY_DOCUMENT when the document itself is left out of the request.
         */
        const val OPERATION_ID: String = "611270b16eabd2d773ff5f5cd3fc48c83e7ec51ebad51953edfd3f95e857f505"

        /**
         * Minified once when the class loads, so the compact form of the text below is what gets
         * sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query GetRootUnits {
            |  units(rootsOnly: true) {
            |    __typename
            |    nodes {
            |      __typename
            |      id
            |      name
            |    }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * Name reported for the operation; it matches the name in the document.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetRootUnits"
        }
    }
}
