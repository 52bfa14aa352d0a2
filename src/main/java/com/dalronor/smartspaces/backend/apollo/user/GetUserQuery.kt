/*
 * Declares a GraphQL query with no variables that asks for `viewer` and its `__typename`, `id` and
 * nullable `fullName`, and holds the code to read and write that response. Request bodies are
 * built by OperationRequestBodyComposer from the minified QUERY_DOCUMENT, OPERATION_NAME and empty
 * variables. Every parse overload ends in SimpleOperationResponseParser, which calls
 * responseFieldMapper to build Data, and Data builds the nested Viewer. Each nested type keeps a
 * private RESPONSE_FIELDS array that both its reader and its marshaller index by position, so the
 * two must change together.
 */
package com.dalronor.smartspaces.backend.apollo.user

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import okio.ByteString
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource

class GetUserQuery : Query<GetUserQuery.Data, GetUserQuery.Data, Operation.Variables> {
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into a new Buffer and delegates, so parsing from a ByteString follows the
     * same path as parsing from a BufferedSource.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Following the three-argument overload's parameter order, `false, true` means no automatic
     * persisted query and the full query document included.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data(responseReader)
            }
        }
    }

    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    /**
     * A fixed identifier, not derived from QUERY_DOCUMENT here, so editing the query text leaves
     * it unchanged.
     */
    override fun operationId(): String {
        return "3cfe761cf8dcac7ef4e010142897e351145bdc30415f77fc7a2076256a5fc2fe"
    }

    /**
     * Nothing to wrap, since this Query uses Data both as its operation data and as its result
     * type.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    data class Viewer(
        val __typename: String,
        val id: String,
        val fullName: String?
    ) {
        companion object {
            /**
             * Order matters because the reader and marshaller use indexes 0 to 2. The fourth
             * argument marks a field optional: `__typename` and `id` are required, and `fullName`
             * may be null.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                    ResponseField.forString("fullName", "fullName", null, true, null)
            )

            /**
             * The `!!` turns a missing `__typename` or `id` into a NullPointerException while
             * parsing. A null `fullName` is kept as null.
             */
            operator fun invoke(reader: ResponseReader): Viewer {
                return Viewer(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                        reader.readString(RESPONSE_FIELDS[2])
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // The id is written through the scalar adapter registered for CustomType.ID,
                    // matching how readCustomType read it.
                    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
                    writer.writeString(RESPONSE_FIELDS[2], fullName)
                }
            }
        }
    }

    /**
     * `viewer` is nullable because its ResponseField is declared optional, so a null in the
     * response becomes a Data with no Viewer.
     */
    data class Data(val viewer: Viewer?) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // When `viewer` is null, the marshaller passed is null and the field is
                    // written as null.
                    writer.writeObject(RESPONSE_FIELDS[0], viewer?.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("viewer", "viewer", null, true, null)
            )

            /**
             * readObject hands the nested object's reader to the lambda, which builds a Viewer
             * from it. The lambda parameter shadows the outer `reader`.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        reader.readObject<Viewer>(RESPONSE_FIELDS[0]) { reader -> Viewer(reader) }
                )
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion object is initialised. The selection set must stay in
         * step with the RESPONSE_FIELDS arrays, or parsing will look for fields the server never
         * returns.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify("query GetUser {\n" +
                "  viewer {\n" +
                "    __typename\n" +
                "    id\n" +
                "    fullName\n" +
                "  }\n" +
                "}")
        /**
         * Returns "GetUser", the same name the query document declares.
         */
        private val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "GetUser"
            }
        }
    }
}
