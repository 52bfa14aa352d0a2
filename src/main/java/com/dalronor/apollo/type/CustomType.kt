package com.dalronor.apollo.type

import s3.r_2

enum class CustomType(
        private val rawType: String,
        private val className: String
) : r_2 {
    ID("ID", "kotlin.String"),
    /**
     * Values of ISO8601DateTime map to kotlin.Long, not a string or date type.
     */
    ISO8601DATETIME("ISO8601DateTime", "kotlin.Long");

    override fun typeName(): String {
        return rawType
    }

    override fun className(): String {
        return className
    }
}
