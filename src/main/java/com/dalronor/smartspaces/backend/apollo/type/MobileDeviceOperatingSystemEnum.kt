/*
 * Maps the schema's mobile operating system values to Kotlin. safeValueOf compares raw strings
 * exactly and returns UNKNOWN__ for any other string, where valueOf would throw.
 */
package com.dalronor.smartspaces.backend.apollo.type

import com.apollographql.apollo.api.EnumValue

enum class MobileDeviceOperatingSystemEnum(
    override val rawValue: String
) : EnumValue {
    ANDROID("ANDROID"),

    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String): MobileDeviceOperatingSystemEnum = values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
