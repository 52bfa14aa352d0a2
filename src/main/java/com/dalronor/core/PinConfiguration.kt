/*
 * Parses the PIN policy setting into one of three fixed objects. Any other string, including
 * different letter case, throws IllegalArgumentException.
 */
package com.dalronor.core

sealed class PinConfiguration {
    object Always : PinConfiguration()
    object Never : PinConfiguration()
    /**
     * Chosen by the string only_if_unprotected_device.
     */
    object Unprotected : PinConfiguration()

    companion object {
        fun from(string: String): PinConfiguration {
            return when (string) {
                "always" -> Always
                "never" -> Never
                "only_if_unprotected_device" -> Unprotected
                else -> throw IllegalArgumentException("Unknown value: ($string) for PinConfiguration")
            }
        }
    }
}
