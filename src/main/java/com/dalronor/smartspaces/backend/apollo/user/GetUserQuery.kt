package com.dalronor.smartspaces.backend.apollo.user

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import s3.m_2
import s3.n_2
import s3.o_2
import s3.q_2
import s3.s_2
import ta.i_2
import u3.h_2
import u3.k_2
import u3.p_2

/**
 * Generated operation for the parameterless GetUser query, mapping the response into Data and
 * Viewer.
 */
class GetUserQuery : o_2<GetUserQuery.Data, GetUserQuery.Data, m_2.c_2> {
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: s_2): i_2 {
        return h_2.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun name(): n_2 {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun responseFieldMapper(): u3.m_2<Data> {
        return object : u3.m_2<Data> {
            override fun map(responseReader: u3.o_2): Data {
                return Data(responseReader)
            }
        }
    }

    override fun variables(): m_2.c_2 {
        // The query has no variables, so the shared empty variables object is returned.
        return m_2.a
    }

    override fun operationId(): String {
        return "3cfe761cf8dcac7ef4e010142897e351145bdc30415f77fc7a2076256a5fc2fe"
    }

    override fun wrapData(data: Data): Data {
        return data
    }

    data class Viewer(
        val __typename: String,
        val id: String,
        val fullName: String?
    ) {
        companion object {
            /**
             * The order is fixed: invoke and marshaller both address fields by index, so
             * reordering breaks both directions.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.h("__typename", "__typename", null, false, null),
                    q_2.g.b("id", "id", null, false, CustomType.ID, null),
                    q_2.g.h("fullName", "fullName", null, true, null)
            )

            /**
             * __typename and id are declared non-nullable, so a response missing either throws
             * here; fullName may be null.
             */
            operator fun invoke(reader: u3.o_2): Viewer {
                return Viewer(
                        reader.k(RESPONSE_FIELDS[0])!!,
                        reader.g(RESPONSE_FIELDS[1] as q_2.d_2)!!,
                        reader.k(RESPONSE_FIELDS[2])
                )
            }
        }

        fun marshaller(): u3.n_2 {
            return object : u3.n_2 {
                override fun marshal(writer: p_2) {
                    writer.f(RESPONSE_FIELDS[0], __typename)
                    writer.a(RESPONSE_FIELDS[1] as q_2.d_2, id)
                    writer.f(RESPONSE_FIELDS[2], fullName)
                }
            }
        }
    }

    data class Data(val viewer: Viewer?) : m_2.b_2 {

        override fun marshaller(): u3.n_2 {
            return object : u3.n_2 {
                override fun marshal(writer: p_2) {
                    // With no viewer, null is written for the field instead of a nested object.
                    writer.d(RESPONSE_FIELDS[0], viewer?.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.g("viewer", "viewer", null, true, null)
            )

            operator fun invoke(reader: u3.o_2): Data {
                return Data(
                        reader.i<Viewer>(RESPONSE_FIELDS[0]) { reader -> Viewer(reader) }
                )
            }
        }
    }

    companion object {
        /**
         * The fields selected here must match the Viewer and Data RESPONSE_FIELDS, or mapping
         * reads absent fields.
         */
        private val QUERY_DOCUMENT = k_2.a("query GetUser {\n" +
                "  viewer {\n" +
                "    __typename\n" +
                "    id\n" +
                "    fullName\n" +
                "  }\n" +
                "}")
        private val OPERATION_NAME = object : n_2 {
            override fun name(): String {
                // Must match the operation name inside QUERY_DOCUMENT.
                return "GetUser"
            }
        }
    }
}
