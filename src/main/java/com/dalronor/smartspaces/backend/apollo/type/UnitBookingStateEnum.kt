/*
 * Lists the states a unit booking can be in, each tied to its schema string. safeValueOf does an
 * exact, case-sensitive match, so "planned" or any new state becomes UNKNOWN__.
 */
package com.dalronor.smartspaces.backend.apollo.type

import com.apollographql.apollo.api.EnumValue

enum class UnitBookingStateEnum(
    override val rawValue: String
) : EnumValue {
    PLANNED("PLANNED"),
    ONGOING("ONGOING"),
    CANCELLED("CANCELLED"),
    FINISHED("FINISHED"),
    ENDED("ENDED"),

    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String): UnitBookingStateEnum = values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
