/*
 * Room queries for the bookings table; the paged read is sorted by start time, earliest first.
 */
package com.dalronor.booking.mybookings.storage.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalronor.booking.mybookings.BookingViewItem

@Dao
interface BookingDao {
    @Query("SELECT * FROM bookings ORDER BY startDateTime ASC")
    fun getAll(): DataSource.Factory<Int, BookingViewItem>

    /**
     * REPLACE overwrites a row with the same primary key instead of failing, so reloading bookings
     * refreshes them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addAll(bookings: List<BookingViewItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(bookingItem: BookingViewItem)

    @Delete
    suspend fun remove(bookingItem: BookingViewItem)

    @Query("DELETE from bookings")
    suspend fun removeAll()
}
