/*
 * Maps the schema's AES encryption mode values to Kotlin. safeValueOf compares raw strings exactly
 * and returns UNKNOWN__ for any value not listed, where valueOf would throw.
 */
package com.dalronor.smartspaces.backend.apollo.type

import com.apollographql.apollo.api.EnumValue

enum class MobileDeviceAesEncryptionModeEnum(
    override val rawValue: String
) : EnumValue {
    AES128GCM("AES128GCM"),

    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String): MobileDeviceAesEncryptionModeEnum = values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
