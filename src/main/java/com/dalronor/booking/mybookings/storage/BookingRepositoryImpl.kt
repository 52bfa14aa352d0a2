/*
 * Implements the repository by passing every call unchanged to the Room DAO, so sorting, conflict
 * handling and paging all come from the DAO's queries.
 */
package com.dalronor.booking.mybookings.storage

import androidx.paging.DataSource
import com.dalronor.booking.mybookings.BookingViewItem
import com.dalronor.booking.mybookings.storage.db.BookingDao

internal class BookingRepositoryImpl(
    private val bookingDao: BookingDao
) : BookingRepository {
    /**
     * The factory is returned as is, so each data source it creates runs the DAO's query directly.
     */
    override fun getAll(): DataSource.Factory<Int, BookingViewItem> = bookingDao.getAll()

    override suspend fun addAll(bookings: List<BookingViewItem>) =
        bookingDao.addAll(bookings)

    override suspend fun add(bookingItem: BookingViewItem) = bookingDao.add(bookingItem)

    override suspend fun remove(bookingItem: BookingViewItem) = bookingDao.remove(bookingItem)

    override suspend fun removeAll() = bookingDao.removeAll()
}
