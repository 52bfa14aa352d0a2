/*
 * Calls RestApi, as Transport builds it inside StandInBackendConnection, both directly and through
 * ObservableUnits and ObservableBookings. The tests cover units, bookings, actuator requests,
 * password change and ISO time conversion. setUp logs in first, because the client sends every
 * call through an AuthTokenInterceptor that reads the stored token. Direct execute calls block the
 * test thread until the server answers, while observable results are waited for with waitUntil,
 * which keeps the main looper turning. One test drives ObservableRetrofitCall with a hand-made
 * Call so it can control the order in which answers arrive.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.model.ChangeUserPassword
import com.dalronor.smartspaces.backend.observables.ObservableBookings
import com.dalronor.smartspaces.backend.observables.ObservableUnits
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCall
import com.dalronor.smartspaces.backend.transport.fromIso8601
import com.dalronor.smartspaces.backend.transport.toIso8601
import okhttp3.Request
import okio.Timeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Callback
import java.util.UUID

/** The REST jobs, through RestApi as Transport builds it and the observables over it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendRestJobsTest {
    private val backend = StandInBackendConnection()
    private val api = backend.api

    @Before
    fun setUp() {
        backend.login()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun unitsAreListed() {
        val units = ObservableUnits(backend.cancellation, backend.observableAuthToken, backend.callFactory, api).units
        var latest: Response<List<com.dalronor.smartspaces.backend.model.units.BeUnit>, Void>? = null
        units.observe { latest = it }
        backend.waitUntil { latest?.status == Response.Status.SUCCESS }
        assertEquals(listOf("unit-building", "unit-room-1", "unit-room-2", "unit-lockers", "unit-locker-1", "unit-locker-2"), latest!!.data!!.map { it.id })
        // Index 1 is unit-room-1, and its parent is the building.
        assertEquals("unit-building", latest!!.data!![1].parentId)
    }

    @Test
    fun bookingsAreCreatedListedAndEnded() {
        val myBookings = ObservableBookings(backend.observableAuthToken, backend.callFactory, api)
        var ids: List<String?> = emptyList()
        // Only a response that carries data replaces ids, so a response without data keeps the
        // last list.
        myBookings.bookings.observe { response -> response.data?.let { list -> ids = list.map { it.id } } }
        val now = System.currentTimeMillis()
        // The booking runs from a minute ago to 30 minutes from now, so it counts as current until
        // it is ended.
        val created = api.createBooking(
            BeBooking(startsAt = (now - 60_000).toIso8601(), endsAt = (now + 1_800_000).toIso8601(), unitId = "unit-room-2")
        ).execute().body()!!.get()!!
        // Fetches the list again after the create, so the new booking can appear in it.
        myBookings.refreshMyBookings()
        backend.waitUntil { created.id in ids }

        val ended = api.endBookingNow(created.id!!).execute().body()!!.get()!!
        assertTrue(ended.endsAt!!.fromIso8601() <= System.currentTimeMillis())
        myBookings.refreshMyBookings()
        // After the booking is ended, a fresh fetch must drop it from the current list.
        backend.waitUntil { created.id !in ids }
    }

    /** Two runs of the same GET, answered in reverse order, as a busy network may. */
    @Test
    fun anOlderAnswerArrivingLateDoesNotHideTheNewerOne() {
        val myBookings = ObservableRetrofitCall<String>(backend.responseErrorHandler)
        val older = AnsweredLater("before the booking")
        val newer = AnsweredLater("after the booking")
        // Both runs are enqueued before either one answers. The newer run answers first and the
        // older one after it, yet the value must keep the newer body.
        myBookings.execute(older)
        myBookings.execute(newer)
        newer.answer()
        older.answer()
        assertEquals("after the booking", myBookings.value.data)
    }

    /** A call that answers only when the test says so. */
    private class AnsweredLater(private val body: String) : Call<String> {
        /**
         * Set by enqueue. Calling answer before enqueue throws, because a lateinit property that
         * was never set cannot be read.
         */
        private lateinit var callback: Callback<String>
        override fun enqueue(callback: Callback<String>) {
            this.callback = callback
        }
        fun answer() = callback.onResponse(this, retrofit2.Response.success(body))
        override fun execute() = throw UnsupportedOperationException()
        override fun isExecuted() = true
        override fun cancel() = Unit
        override fun isCanceled() = false
        override fun clone() = AnsweredLater(body)
        /**
         * Both calls report the same current-bookings URL, so they look like two runs of one GET.
         */
        override fun request() = Request.Builder().url("http://127.0.0.1/api/mobile-sdk/v1/unit_bookings/current").build()
        override fun timeout() = Timeout.NONE
    }

    @Test
    fun aBookingOverlappingAnotherIsRefused() {
        val now = System.currentTimeMillis()
        // One hour to 1.5 hours from now (3_600_000 to 5_400_000 ms) on unit-room-1 collides with
        // a booking the sample data already holds there, so the server answers 409.
        val booking = BeBooking(startsAt = (now + 3_600_000).toIso8601(), endsAt = (now + 5_400_000).toIso8601(), unitId = "unit-room-1")
        val response = api.createBooking(booking).execute()
        assertEquals(409, response.code())
        assertTrue(response.errorBody()!!.string().contains("already booked"))
    }

    @Test
    fun actuatorOpenRequestIsAccepted() {
        val request = ActuatorRequest(
            unitId = "unit-room-1", actuatorId = "act-door-1", action = "open", requestId = UUID.randomUUID().toString()
        )
        val answer = api.postGatewayActuatorRequest(request).execute().body()!!.get()!!
        assertEquals("accepted", answer.status)
        // The server echoes the caller's request id, which ties the answer to the request that was
        // sent.
        assertEquals(request.requestId, answer.requestId)
    }

    @Test
    fun passwordIsChanged() {
        val changed = backend.await { api.changePassword(ChangeUserPassword("secret-1", "new-secret-1")) }
        assertEquals("u1", (changed as Result.Success).data.get()!!.id)
        // Logging in with the new password must succeed, which proves the change reached the
        // server.
        assertTrue(backend.login("anna", "new-secret-1") is Result.Success)
    }

    @Test
    fun isoTimesConvertBothWays() {
        // A bare number is read as epoch seconds, so 1500 becomes 1,500,000 ms. A full ISO string
        // is parsed as an instant, and output always carries milliseconds, so 1500 ms becomes
        // 00:00:01.500Z.
        assertEquals(1_500_000L, "1500".fromIso8601())
        assertEquals(1_000L, "1970-01-01T00:00:01Z".fromIso8601())
        assertEquals("1970-01-01T00:00:01.500Z", 1_500L.toIso8601())
    }
}
