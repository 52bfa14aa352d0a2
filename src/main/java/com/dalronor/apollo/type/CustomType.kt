/*
 * Maps each GraphQL scalar name to the Kotlin class Apollo uses for it, returned through the
 * ScalarType methods.
 */
package com.dalronor.apollo.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType(
        private val rawType: String,
        private val className: String
) : ScalarType {
    ID("ID", "kotlin.String"),
    ISO8601DATETIME("ISO8601DateTime", "kotlin.Long");

    override fun typeName(): String {
        return rawType
    }

    override fun className(): String {
        return className
    }
}
