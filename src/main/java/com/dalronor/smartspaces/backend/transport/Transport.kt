package com.dalronor.smartspaces.backend.transport

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoField

/**
 * Numeric input counts as epoch seconds, so "1500" gives 1500000; fractional seconds are dropped.
 */
fun String.fromIso8601(): Long = ((this.toLongOrNull()) ?: Transport.ISO8691_FORMATTER.parse(this).getLong(ChronoField.INSTANT_SECONDS)).toLong() * 1000

fun Long.toIso8601(): String = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(this))
