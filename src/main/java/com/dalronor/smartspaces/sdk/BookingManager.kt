/*
 * Declares the booking operations in two styles. The suspend members return Result, page through
 * lists with PageConfig and use the domain Booking. The LiveData members, together with
 * getMyBookingsLiveData inherited from BookingManagerLiveData, report through Response streams of
 * the sdk.model Booking.
 */
package com.dalronor.smartspaces.sdk

import androidx.lifecycle.LiveData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Schedule
import org.threeten.bp.LocalDate

/**
 * Bookings of units. Times are ISO 8601 strings in the suspend members and epoch milliseconds in
 * the LiveData ones.
 */
interface BookingManager : BookingManagerLiveData {

    suspend fun createBooking(unitId: String, startsAt: String, endsAt: String, uniqueRequestId: String): Result<Booking>

    /**
     * Takes only a start and no end, and the id may name a unit or a cluster.
     */
    fun createBookingInClusterLiveData(
        unitOrClusterId: String,
        startsAt: Long
    ): LiveData<Response<com.dalronor.smartspaces.sdk.model.Booking, Void>>

    /**
     * endsAt is nullable, so a booking may be requested without an end.
     */
    fun createBookingLiveData(
        iotUnit: IotUnit,
        startsAt: Long,
        endsAt: Long?
    ): LiveData<Response<com.dalronor.smartspaces.sdk.model.Booking, Void>>

    fun endBookingNowLiveData(booking: com.dalronor.smartspaces.sdk.model.Booking): LiveData<Response<Void, Void>>

    suspend fun getBookableParameters(unitId: String): Result<BookableParams>

    suspend fun getBookableUnits(parentUnitId: String, pageConfig: PageConfig, endsAfter: String): Result<Paged<DalronorUnit.BookableUnit>>

    suspend fun getBookings(endsAfter: String, startsBefore: String?, pageConfig: PageConfig): Result<Paged<Booking>>

    suspend fun getSchedules(unitId: String, endsAfter: String, startsBefore: String, pageConfig: PageConfig): Result<Paged<TimePeriod>>

    /**
     * Takes calendar dates instead of times, and iotUnit may be null.
     */
    fun getSchedulesLiveData(from: LocalDate, to: LocalDate, iotUnit: IotUnit?): LiveData<Response<List<Schedule>, Void>>

    suspend fun removeBooking(id: String): Result<Unit>
}
