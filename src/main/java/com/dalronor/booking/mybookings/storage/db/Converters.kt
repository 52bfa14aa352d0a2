/*
 * Room calls this pair for Instant columns; toEpochMilli drops anything below a millisecond, so
 * values come back at millisecond precision.
 */
package com.dalronor.booking.mybookings.storage.db

import androidx.room.TypeConverter
import org.threeten.bp.Instant

/**
 * Instants are stored as epoch milliseconds, so the rows sort by time.
 */
class Converters {
    @TypeConverter
    fun fromInstant(value: Instant): Long = value.toEpochMilli()

    @TypeConverter
    fun toInstant(value: Long): Instant = Instant.ofEpochMilli(value)
}
