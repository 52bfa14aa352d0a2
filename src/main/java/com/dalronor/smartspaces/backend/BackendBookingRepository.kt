/*
 * Declares the booking operations of the backend: a shared stream of the user's own bookings with
 * an explicit refresh, and per-call streams for creating, ending and listing bookings.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.BeBooking

/**
 * The REST bookings; times are epoch milliseconds.
 */
interface BackendBookingRepository {

    val myBookings: ObservableData<Response<List<BeBooking>, Void>>

    fun refreshMyBookings()

    /**
     * A null endsAt asks for a booking without an end time.
     */
    fun createBooking(unitId: String, startsAt: Long, endsAt: Long?): ObservableData<Response<BeBooking, Void>>

    fun createBookingInCluster(unitOrClusterId: String, startsAt: Long): ObservableData<Response<BeBooking, Void>>

    fun endBookingNow(bookingId: String): ObservableData<Response<BeBooking, Void>>

    /** The bookings between from and to, of one unit when unitId is given. */
    fun getBookings(from: Long, to: Long, unitId: String?): ObservableData<Response<List<BeBooking>, Void>>
}
