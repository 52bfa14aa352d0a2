package com.dalronor.smartspaces.domain.time

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

object DateTimeConverter {
    private val formatter =
        DateTimeFormatter.ISO_INSTANT

    /**
     * Converts a Time in ISO-8601 format (with or without Milliseconds) to epoch time or null if it has an invalid format.
     */
    fun toEpochMillis(iso8601: String): Long? =
        try {
            Instant.parse(iso8601).toEpochMilli()
        } catch (e: DateTimeParseException) {
            null
        }

    /**
     * ISO_INSTANT prints the fraction only when it is nonzero: 0 gives 1970-01-01T00:00:00Z, 1500
     * gives 1970-01-01T00:00:01.500Z.
     */
    fun toIso8601(epochMillis: Long): String = formatter.format(Instant.ofEpochMilli(epochMillis))
}
