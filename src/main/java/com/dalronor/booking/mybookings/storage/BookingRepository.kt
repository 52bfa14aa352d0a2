/*
 * Stores booking view items: a paged read source, plus suspending calls to insert one or many,
 * delete one, or clear all.
 */
package com.dalronor.booking.mybookings.storage

import androidx.paging.DataSource
import com.dalronor.booking.mybookings.BookingViewItem

interface BookingRepository {
    fun getAll(): DataSource.Factory<Int, BookingViewItem>
    suspend fun addAll(bookings: List<BookingViewItem>)
    suspend fun add(bookingItem: BookingViewItem)
    suspend fun remove(bookingItem: BookingViewItem)
    suspend fun removeAll()
}
