package com.dalronor.smartspaces.backend

import com.dalronor.observable.MediatorObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.model.BeBookingInCluster
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.model.settings.AppSettings
import com.dalronor.smartspaces.backend.observables.ObservableAppSettings
import com.dalronor.smartspaces.backend.observables.ObservableAuthToken
import com.dalronor.smartspaces.backend.observables.ObservableBackendStatus
import com.dalronor.smartspaces.backend.observables.ObservableBookings
import com.dalronor.smartspaces.backend.observables.ObservableUnits
import com.dalronor.smartspaces.backend.observables.ObservableUser
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.toIso8601
import com.dalronor.smartspaces.backend.transport.unpackJsonApi
import com.dalronor.smartspaces.backend.user.BackendUserRepository
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.model.IotUnit
import okhttp3.HttpUrl

/**
 * The backend as the SDK sees it, over the REST calls and the observables of the logged-in user.
 */
class Backend(
    private val restApi: RestApi,
    val baseHttpUrl: HttpUrl,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory,
    private val observableBackendStatus: ObservableBackendStatus,
    private val observableAuthToken: ObservableAuthToken,
    private val observableUser: ObservableUser,
    private val observableAppSettings: ObservableAppSettings,
    private val observableUnits: ObservableUnits,
    private val observableBookings: ObservableBookings,
    private val startupAndLogin: StartupAndLogin,
    private val messagesFactory: MessagesFactory
) : BackendInterface, BackendUserRepository, BackendBookingRepository {

    private val unitParser = UnitParser()

    override val units: ObservableData<List<IotUnit>> = MediatorObservableData<List<IotUnit>>().apply {
        addSource(observableUnits.units) { response ->
            if (response.status == Response.Status.SUCCESS) value = response.data.orEmpty().mapNotNull(unitParser::parse)
        }
    }

    override val status: ObservableData<BackendStatus> get() = observableBackendStatus.data

    override fun refresh(refresh: BackendRefresh) = observableRetrofitCallFactory.refresh(refresh)

    override fun postStatistics(statistics: Statistics) = messagesFactory.postStatistics(statistics)

    override val user: ObservableData<Response<User, Void>> get() = observableUser.user

    override val appSettings: ObservableData<Response<AppSettings, Void>> get() = observableAppSettings.appSettings

    override fun isLoggedIn(): Boolean = observableAuthToken.hasToken()

    override suspend fun exchangeToken(): Result<Unit> = startupAndLogin.exchangeToken()

    /** Handed on again when the units arrive, so that a booking listed before them finds its unit. */
    override val myBookings: ObservableData<Response<List<BeBooking>, Void>> =
        MediatorObservableData<Response<List<BeBooking>, Void>>().apply {
            addSource(observableBookings.bookings) { value = it }
            addSource(units) { observableBookings.bookings.value?.let { value = it } }
        }

    override fun refreshMyBookings() = observableBookings.refreshMyBookings()

    override fun createBooking(unitId: String, startsAt: Long, endsAt: Long?): ObservableData<Response<BeBooking, Void>> =
        observableRetrofitCallFactory.enqueueCall(
            restApi.createBooking(BeBooking(startsAt = startsAt.toIso8601(), endsAt = endsAt?.toIso8601(), unitId = unitId))
        ).unpackJsonApi()

    override fun createBookingInCluster(unitOrClusterId: String, startsAt: Long): ObservableData<Response<BeBooking, Void>> =
        observableRetrofitCallFactory.enqueueCall(
            restApi.createBookingInCluster(BeBookingInCluster(unitOrClusterId = unitOrClusterId, startsAt = startsAt.toIso8601()))
        ).unpackJsonApi()

    override fun endBookingNow(bookingId: String): ObservableData<Response<BeBooking, Void>> =
        observableRetrofitCallFactory.enqueueCall(restApi.endBookingNow(bookingId)).unpackJsonApi()

    override fun getBookings(from: Long, to: Long, unitId: String?): ObservableData<Response<List<BeBooking>, Void>> =
        observableRetrofitCallFactory.enqueueCall(
            if (unitId == null) restApi.getAllBookings(from.toIso8601(), to.toIso8601())
            else restApi.getBookingsForUnit(from.toIso8601(), to.toIso8601(), unitId)
        ).unpackJsonApi()
}
