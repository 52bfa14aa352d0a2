/*
 * Room database with one entity, the booking item, at schema version 1; Converters maps field
 * types Room cannot store directly.
 */
package com.dalronor.booking.mybookings.storage.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dalronor.booking.mybookings.BookingViewItem

@Database(entities = [BookingViewItem::class], version = 1)
@TypeConverters(Converters::class)
abstract class BookingDatabase : RoomDatabase() {
    abstract fun bookingDao(): BookingDao
}
