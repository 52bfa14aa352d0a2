package com.dalronor.smartspaces.backend

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.StandInBackendConnection.Companion.CLIENT_ID
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.model.ChangeUserPassword
import com.dalronor.smartspaces.backend.model.ExternalToken
import com.dalronor.smartspaces.backend.model.LoginData
import com.dalronor.smartspaces.backend.model.RefreshToken
import com.dalronor.smartspaces.backend.model.settings.AppSettings
import com.dalronor.smartspaces.backend.transport.fromIso8601
import com.dalronor.smartspaces.backend.transport.toIso8601
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** The REST jobs, through RestApi as Transport builds it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendRestJobsTest {
    private val backend = StandInBackendConnection()
    private val api = backend.api

    @After
    fun tearDown() = backend.stop()

    private fun myBookingIds() = api.myBookings().execute().body()!!.get()!!.map { it.id }

    @Test
    fun passwordLoginGivesATokenAndAWrongPasswordIsRefused() {
        val token = backend.login()
        assertTrue(token.accessToken.isNotEmpty())
        assertEquals("u1", api.user().execute().body()!!.get()!!.id)

        val refused = runBlocking { api.usernamePasswordLogin(LoginData("anna", "wrong", CLIENT_ID)) }
        assertEquals("http error code: 401", (refused as Result.Error).throwable.message)
    }

    @Test
    fun externalTokenAndOAuthCodeLogIn() {
        for (secret in listOf("ext-token-anna", "oauth-code-anna")) {
            val token = runBlocking { api.oAuthLogin(ExternalToken(secret, CLIENT_ID)) } as Result.Success<AuthToken>
            backend.accessToken = token.data.accessToken
            assertEquals("Anna Berg", api.user().execute().body()!!.get()!!.fullName)
        }
    }

    @Test
    fun refreshTokenIsExchanged() {
        val first = backend.login()
        backend.accessToken = null
        val exchanged = runBlocking { api.exchangeToken(RefreshToken(first.refreshToken!!, CLIENT_ID)) } as Result.Success<AuthToken>
        assertTrue(exchanged.data.accessToken != first.accessToken)
        backend.accessToken = exchanged.data.accessToken
        assertEquals("u1", api.user().execute().body()!!.get()!!.id)
    }

    @Test
    fun userAndSettingsAreRead() {
        backend.login()
        val settings = AppSettings.extractSettings(api.user().execute().body()!!)!!
        assertEquals(60L, settings.modules!!.blueid!!.serverTimeThreshold)
        assertEquals("trustcenter.example", settings.modules!!.blueid!!.trustCenterHostName)
    }

    @Test
    fun unitsAreListed() {
        backend.login()
        val units = api.unitsFromNetwork().execute().body()!!.get()!!
        assertEquals(listOf("unit-building", "unit-room-1", "unit-room-2"), units.map { it.id })
        assertEquals("unit-building", units[1].parentId)
    }

    @Test
    fun bookingsAreCreatedListedAndEnded() {
        backend.login()
        val now = System.currentTimeMillis()
        val created = api.createBooking(
            BeBooking(startsAt = (now - 60_000).toIso8601(), endsAt = (now + 1_800_000).toIso8601(), unitId = "unit-room-2")
        ).execute().body()!!.get()!!
        assertTrue(created.id!! in myBookingIds())
        val inRange = api.getBookingsForUnit((now - 3_600_000).toIso8601(), (now + 3_600_000).toIso8601(), "unit-room-2")
            .execute().body()!!.get()!!
        assertEquals(listOf(created.id), inRange.map { it.id })

        val ended = api.endBookingNow(created.id!!).execute().body()!!.get()!!
        assertTrue(ended.endsAt!!.fromIso8601() <= System.currentTimeMillis())
        assertFalse(created.id!! in myBookingIds())
    }

    @Test
    fun aBookingOverlappingAnotherIsRefused() {
        backend.login()
        val now = System.currentTimeMillis()
        val booking = BeBooking(startsAt = (now + 3_600_000).toIso8601(), endsAt = (now + 5_400_000).toIso8601(), unitId = "unit-room-1")
        val response = api.createBooking(booking).execute()
        assertEquals(409, response.code())
        assertTrue(response.errorBody()!!.string().contains("already booked"))
    }

    @Test
    fun actuatorOpenRequestIsAccepted() {
        backend.login()
        val request = ActuatorRequest(
            unitId = "unit-room-1", actuatorId = "act-door-1", action = "open", requestId = UUID.randomUUID().toString()
        )
        val answer = api.postGatewayActuatorRequest(request).execute().body()!!.get()!!
        assertEquals("accepted", answer.status)
        assertEquals(request.requestId, answer.requestId)
    }

    @Test
    fun passwordIsChanged() {
        backend.login()
        val changed = runBlocking { api.changePassword(ChangeUserPassword("secret-1", "new-secret-1")) }
        assertEquals("u1", (changed as Result.Success).data.get()!!.id)
        assertTrue(backend.login("anna", "new-secret-1").accessToken.isNotEmpty())
    }

    @Test
    fun isoTimesConvertBothWays() {
        assertEquals(1_500_000L, "1500".fromIso8601())
        assertEquals(1_000L, "1970-01-01T00:00:01Z".fromIso8601())
        assertEquals("1970-01-01T00:00:01.500Z", 1_500L.toIso8601())
    }
}
