/*
 * Pairs a parsed Instant with the exact string it was parsed from, and the private constructor
 * makes of the only way to build one.
 */
package com.dalronor.smartspaces.domain.time

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

class SInstant private constructor(private val instant: Instant, private val iso8601: String) {
    val millis: Long by lazy { instant.toEpochMilli() }

    companion object {
        private val parser: DateTimeFormatter =
            DateTimeFormatter.ISO_INSTANT

        fun of(value: String): SInstant? = try {
            SInstant(Instant.parse(value), value)
        } catch (e: Exception) {
            null
        }
    }
}
