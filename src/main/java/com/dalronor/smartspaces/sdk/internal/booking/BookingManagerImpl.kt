/*
 * Serves BookingManager in two styles that share no code path. The suspend members first check the
 * injected Cancellation and, unless it is cancelled, return the matching use case's Result. The
 * LiveData members map the REST repository's LiveData through Transformations.map, convert each
 * BeBooking with BookingMapper and wrap the result in ExportLiveData. Only the LiveData members
 * call changed(); the suspend create and remove start the key sync directly.
 */
package com.dalronor.smartspaces.sdk.internal.booking

import androidx.lifecycle.LiveData
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ExportLiveData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.BackendBookingRepository
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.GetBookingsUseCase
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCase
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCase
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCase
import com.dalronor.smartspaces.exception.LoggedOutException
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Schedule
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Bookings over the domain use cases (GraphQL) and the REST bookings. A created or removed booking
 * changes the user's keys, so the BlueID keys are synchronized afterwards; a REST booking created or
 * ended reloads the user's current bookings.
 */
internal class BookingManagerImpl(
    private val backendBookingRepository: BackendBookingRepository,
    private val bookingMapper: BookingMapper,
    private val syncBlueIdUseCase: SyncBlueIdUseCase,
    private val cancellation: Cancellation,
    private val getBookingsUseCase: GetBookingsUseCase,
    private val removeBookingUseCase: RemoveBookingUseCase,
    private val getBookableUnitsUseCase: GetBookableUnitsUseCase,
    private val getScheduleUseCase: GetScheduleUseCase,
    private val createBookingUseCase: CreateBookingUseCase,
    private val getBookableParametersUseCase: GetBookableParametersUseCase
) : BookingManager {

    /** A booking made: the keys are synchronized and the user's bookings listed again. */
    private fun changed() {
        // The key sync is started first, then the bookings reload; neither returns a value that is
        // used here.
        syncBlueIdUseCase.executeAsync()
        backendBookingRepository.refreshMyBookings()
    }

    /**
     * Every suspend member returns this error without reaching the backend once cancellation is
     * cancelled; the tag names this class in the exception.
     */
    private fun <T> loggedOut(): Result<T> = Result.Error(LoggedOutException("BookingManager"))

    /**
     * On success only the keys are synced, and the REST my-bookings list is not reloaded on this
     * path. A failed creation syncs nothing.
     */
    override suspend fun createBooking(unitId: String, startsAt: String, endsAt: String, uniqueRequestId: String): Result<Booking> =
        if (cancellation.isCancelled()) loggedOut()
        else createBookingUseCase.execute(unitId, startsAt, endsAt, uniqueRequestId).onSuccess { syncBlueIdUseCase.executeAsync() }

    /**
     * Same shape as createBooking: the check, then the use case, then a key sync only when it
     * succeeded.
     */
    override suspend fun removeBooking(id: String): Result<Unit> =
        if (cancellation.isCancelled()) loggedOut()
        else removeBookingUseCase.execute(id).onSuccess { syncBlueIdUseCase.executeAsync() }

    /**
     * The read members only check cancellation; they never sync keys or reload bookings.
     */
    override suspend fun getBookings(endsAfter: String, startsBefore: String?, pageConfig: PageConfig): Result<Paged<Booking>> =
        if (cancellation.isCancelled()) loggedOut() else getBookingsUseCase.execute(endsAfter, startsBefore, pageConfig)

    override suspend fun getBookableParameters(unitId: String): Result<BookableParams> =
        if (cancellation.isCancelled()) loggedOut() else getBookableParametersUseCase.execute(unitId)

    override suspend fun getBookableUnits(
        parentUnitId: String,
        pageConfig: PageConfig,
        endsAfter: String
    ): Result<Paged<DalronorUnit.BookableUnit>> =
        if (cancellation.isCancelled()) loggedOut() else getBookableUnitsUseCase.execute(parentUnitId, pageConfig, endsAfter)

    override suspend fun getSchedules(unitId: String, endsAfter: String, startsBefore: String, pageConfig: PageConfig): Result<Paged<TimePeriod>> =
        if (cancellation.isCancelled()) loggedOut() else getScheduleUseCase.execute(unitId, endsAfter, startsBefore, pageConfig)

    /**
     * Each response the repository emits is rebuilt with its status and exception. Its data is the
     * mapped booking, or null when the mapper rejects it, and the progress slot is always null.
     * Every SUCCESS emission calls changed(), so a source that reports SUCCESS twice syncs twice.
     */
    override fun createBookingInClusterLiveData(
        unitOrClusterId: String,
        startsAt: Long
    ): LiveData<Response<com.dalronor.smartspaces.sdk.model.Booking, Void>> =
        ExportLiveData(Transformations.map(backendBookingRepository.createBookingInCluster(unitOrClusterId, startsAt)) { response ->
            Response<com.dalronor.smartspaces.sdk.model.Booking, Void>(
                response.status, response.data?.let { bookingMapper.map(it) }, null, response.exception
            ).also { if (it.status == Response.Status.SUCCESS) changed() }
        })

    /**
     * Sends only iotUnit.unitId, and a null endsAt is passed on as is. Mapping and the changed()
     * call on SUCCESS work as in createBookingInClusterLiveData.
     */
    override fun createBookingLiveData(
        iotUnit: IotUnit,
        startsAt: Long,
        endsAt: Long?
    ): LiveData<Response<com.dalronor.smartspaces.sdk.model.Booking, Void>> =
        ExportLiveData(Transformations.map(backendBookingRepository.createBooking(iotUnit.unitId, startsAt, endsAt)) { response ->
            Response<com.dalronor.smartspaces.sdk.model.Booking, Void>(
                response.status, response.data?.let { bookingMapper.map(it) }, null, response.exception
            ).also { if (it.status == Response.Status.SUCCESS) changed() }
        })

    /**
     * Ending a booking reloads the bookings on SUCCESS but starts no key sync, and the data is
     * always null.
     */
    override fun endBookingNowLiveData(booking: com.dalronor.smartspaces.sdk.model.Booking): LiveData<Response<Void, Void>> =
        ExportLiveData(Transformations.map(backendBookingRepository.endBookingNow(booking.id)) { response ->
            Response<Void, Void>(response.status, null, null, response.exception)
                .also { if (it.status == Response.Status.SUCCESS) backendBookingRepository.refreshMyBookings() }
        })

    /**
     * mapNotNull drops bookings the mapper rejects, so the list may be shorter than the backend's;
     * null data stays null.
     */
    override fun getMyBookingsLiveData(): LiveData<Response<List<com.dalronor.smartspaces.sdk.model.Booking>, Void>> =
        ExportLiveData(Transformations.map(backendBookingRepository.myBookings) { response ->
            Response<List<com.dalronor.smartspaces.sdk.model.Booking>, Void>(
                response.status, response.data?.mapNotNull { bookingMapper.map(it) }, null, response.exception
            )
        })

    /**
     * Converts the inclusive date range into a half-open millisecond range in the device's zone.
     */
    override fun getSchedulesLiveData(from: LocalDate, to: LocalDate, iotUnit: IotUnit?): LiveData<Response<List<Schedule>, Void>> {
        val zone = ZoneId.systemDefault()
        val fromMillis = from.atStartOfDay(zone).toInstant().toEpochMilli()
        // Adding a day makes to inclusive. When from and to fall on the same day, the range runs
        // from that day's midnight to the next, 24 hours, or 23 or 25 across a daylight-saving
        // change.
        val toMillis = to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        // A null iotUnit passes a null unit id. Rejected bookings are dropped before each one is
        // turned into a Schedule of its unit, start, end and true.
        return ExportLiveData(Transformations.map(backendBookingRepository.getBookings(fromMillis, toMillis, iotUnit?.unitId)) { response ->
            Response<List<Schedule>, Void>(
                response.status,
                response.data?.mapNotNull { bookingMapper.map(it) }?.map { Schedule(it.unitId, it.startsAt, it.endsAt, true) },
                null,
                response.exception
            )
        })
    }
}
