/*
 * Ties each known device kind string to its identifier and its ordered states, which the
 * quick-action and status code read.
 */
package com.dalronor.spaces

/**
 * The kinds of IoT device the spaces screens know, taken from a device's kind (its connector
 * type); [states] are the states such a device takes, its resting state first. OTHER stands for
 * any other kind, whose states the app does not know.
 */
enum class IotDeviceIdentifier(val kind: String?, val states: List<String>) {
    LAMP("Lamp", listOf("off", "on")),
    JALOUSIE("Jalousie", listOf("closed", "open")),
    AIR_CONDITION("AirCondition", listOf("off", "cool", "heat")),
    OTHER(null, emptyList());

    companion object {
        /**
         * Exact, case-sensitive match: "Lamp" gives LAMP, while "lamp" or any unlisted kind gives
         * OTHER. OTHER's null kind never matches a string.
         */
        fun of(kind: String): IotDeviceIdentifier = values().firstOrNull { it.kind == kind } ?: OTHER
    }
}
