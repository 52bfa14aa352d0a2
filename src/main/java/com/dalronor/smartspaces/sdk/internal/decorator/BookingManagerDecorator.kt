/*
 * Stands in for a BookingManager and forwards each call to the delegate it holds, so swap can
 * replace that delegate without callers rebuilding their reference. Suspend calls reach whichever
 * delegate is current when invoked. LiveData calls go through nullValueOnSwap, which binds them to
 * the delegate current at call time and emits null once a different delegate is swapped in.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import androidx.lifecycle.LiveData
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Schedule
import org.koin.core.Koin
import org.threeten.bp.LocalDate

internal class BookingManagerDecorator(first: BookingManager) : AbstractDecorator<BookingManager>(first), BookingManager {

    /**
     * The delegate is looked up on each invocation, so a call made after a swap goes to the new
     * manager; the same holds for the other suspend methods.
     */
    override suspend fun createBooking(
        unitId: String,
        startsAt: String,
        endsAt: String,
        uniqueRequestId: String
    ): Result<Booking> = instance().createBooking(unitId, startsAt, endsAt, uniqueRequestId)

    /**
     * If the delegate is swapped while this LiveData is observed, observers receive null rather
     * than a result from either manager.
     */
    override fun createBookingInClusterLiveData(
        unitOrClusterId: String,
        startsAt: Long
    ): LiveData<com.dalronor.response.Response<com.dalronor.smartspaces.sdk.model.Booking, Void>> =
        nullValueOnSwap { it.createBookingInClusterLiveData(unitOrClusterId, startsAt) }

    override fun createBookingLiveData(
        iotUnit: IotUnit,
        startsAt: Long,
        endsAt: Long?
    ): LiveData<com.dalronor.response.Response<com.dalronor.smartspaces.sdk.model.Booking, Void>> =
        nullValueOnSwap { it.createBookingLiveData(iotUnit, startsAt, endsAt) }

    /**
     * A null emission can come from a swap after this call rather than from the manager itself.
     */
    override fun endBookingNowLiveData(booking: com.dalronor.smartspaces.sdk.model.Booking): LiveData<com.dalronor.response.Response<Void, Void>> =
        nullValueOnSwap { it.endBookingNowLiveData(booking) }

    override suspend fun getBookableParameters(unitId: String): Result<BookableParams> = instance().getBookableParameters(unitId)

    override suspend fun getBookableUnits(
        parentUnitId: String,
        pageConfig: PageConfig,
        endsAfter: String
    ): Result<Paged<DalronorUnit.BookableUnit>> = instance().getBookableUnits(parentUnitId, pageConfig, endsAfter)

    override suspend fun getBookings(
        endsAfter: String,
        startsBefore: String?,
        pageConfig: PageConfig
    ): Result<Paged<Booking>> = instance().getBookings(endsAfter, startsBefore, pageConfig)

    /**
     * After a swap the list is not reloaded from the new manager; observers get null and must call
     * again to bind to it.
     */
    override fun getMyBookingsLiveData(): LiveData<com.dalronor.response.Response<List<com.dalronor.smartspaces.sdk.model.Booking>, Void>> =
        nullValueOnSwap { it.getMyBookingsLiveData() }

    override suspend fun getSchedules(
        unitId: String,
        endsAfter: String,
        startsBefore: String,
        pageConfig: PageConfig
    ): Result<Paged<TimePeriod>> = instance().getSchedules(unitId, endsAfter, startsBefore, pageConfig)

    override fun getSchedulesLiveData(
        from: LocalDate,
        to: LocalDate,
        iotUnit: IotUnit?
    ): LiveData<com.dalronor.response.Response<List<Schedule>, Void>> = nullValueOnSwap { it.getSchedulesLiveData(from, to, iotUnit) }

    override suspend fun removeBooking(id: String): Result<Unit> = instance().removeBooking(id)

    /**
     * Off the main thread the replacement is posted, so instance() may still return the old
     * manager for a short while.
     */
    override fun swap(koin: Koin) = swap(koin.get<BookingManager>())
}
