/*
 * Builds one Koin container from a small module with the Context and a Cancellation, the data,
 * utils and encryption modules, and BackendKoinModule.allModules pointed at the running
 * StandInBackend, then resolves repositories from it the way app code would. The container is
 * built by the field initializers, so each test gets its own server and its own singletons, and
 * tearDown stops the server. Each test logs in through UserRepository first, because the unit and
 * booking calls after it need the token that login stores. Results that arrive later are read by
 * observing them and pumping the main looper through waitUntil.
 */
package com.dalronor.smartspaces.backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.dalronor.encryption.koin.EncryptionKoinModule
import com.dalronor.observable.Cancellation
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.dependecies.BackendKoinModule

import com.dalronor.smartspaces.backend.transport.fromIso8601
import com.dalronor.smartspaces.backend.user.BackendUserRepository
import com.dalronor.smartspaces.data.koin.DataKoinModule
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.dalronor.smartspaces.domain.user.internal.UserRepository
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.koin.UtilsKoinModule
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * BackendKoinModule.allModules loaded as the SDK's module factory loads it, beside the foundations'
 * modules, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class BackendKoinModuleTest {
    private val backend = StandInBackendConnection()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Parsed into an HttpUrl so that its host can go to the certificate pinner and the whole URL
     * can go to allModules.
     */
    private val baseUrl = backend.server.baseUrl().toHttpUrl()

    /**
     * Converts the ISO8601DATETIME scalar between epoch milliseconds on the app side and an ISO
     * string in GraphQL. The non-null assert in decode makes an unparseable date throw instead of
     * producing a value.
     */
    private val dateTimeAdapter = object : CustomTypeAdapter<Long> {
        override fun encode(value: Long): CustomTypeValue<*> = CustomTypeValue.GraphQLString(DateTimeConverter.toIso8601(value))
        override fun decode(value: CustomTypeValue<*>): Long = DateTimeConverter.toEpochMillis(value.value.toString())!!
    }

    /**
     * The first module gives the later modules the Context and one shared Cancellation. Koin
     * creates a single only when it is first requested, so the order of this list does not decide
     * construction order.
     */
    private val koin = koinApplication {
        modules(
            listOf(
                module {
                    single { context }
                    single { Cancellation() }
                },
                DataKoinModule.module(context),
                UtilsKoinModule.module(context),
                EncryptionKoinModule.module()
            ) + BackendKoinModule.allModules(
                baseUrl,
                StandInBackendConnection.CLIENT_ID,
                CertificatePinner.Builder().add(baseUrl.host, "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").build(),
                mapOf(CustomType.ISO8601DATETIME to dateTimeAdapter)
            )
        )
    }.koin

    @After
    fun tearDown() = backend.stop()

    @Test
    fun userRepositoryLogsInAndTheBackendListsTheUnits() {
        val users = koin.get<UserRepository>()
        assertTrue(backend.await { users.usernamePasswordLogin("anna", "wrong") } is Result.Error)
        assertTrue(backend.await { users.usernamePasswordLogin("anna", "secret-1") } is Result.Success)

        val backendInterface = koin.get<BackendInterface>()
        // The same instance answers for both types, so the list of units below is read from the
        // login state set above.
        assertSame(backendInterface, koin.get<BackendUserRepository>())
        var units: List<IotUnit>? = null
        backendInterface.units.observe { units = it }
        backend.waitUntil { units != null && backendInterface.status.value == BackendStatus.Ready }
        // The order asserted here is the order in which the list is delivered: the building, its
        // rooms, then the locker group and its lockers.
        assertEquals(listOf("unit-building", "unit-room-1", "unit-room-2", "unit-lockers", "unit-locker-1", "unit-locker-2"), units!!.map { it.unitId })
        assertEquals("A-1", units!![1].bleIdentifier)
    }

    @Test
    fun aBookingMadeThroughTheBackendIsListedForItsUnitOnlyAndEnded() {
        val users = koin.get<UserRepository>()
        assertTrue(backend.await { users.usernamePasswordLogin("anna", "secret-1") } is Result.Success)
        val bookings = koin.get<BackendInterface>() as BackendBookingRepository
        // The booking starts a minute ago and ends 30 minutes from now (1_800_000 ms). That makes
        // it current at now and places it inside the one-hour window (3_600_000 ms) queried below.
        val now = System.currentTimeMillis()

        val created = bookings.createBooking("unit-room-2", now - 60_000, now + 1_800_000).success()
        val listed = bookings.getBookings(now, now + 3_600_000, "unit-room-2").success().map { it.id }
        // The same time window queried for another unit must not contain the booking, so the unit
        // filter is applied and not only the time range.
        val elsewhere = bookings.getBookings(now, now + 3_600_000, "unit-room-1").success().map { it.id }
        assertTrue(created.id in listed)
        assertTrue(created.id !in elsewhere)
        // endsAt is parsed from ISO 8601 and must be no later than the local clock read after the
        // call has returned.
        assertTrue(bookings.endBookingNow(created.id!!).success().endsAt!!.fromIso8601() <= System.currentTimeMillis())
    }

    /**
     * Observes a response stream and turns the main looper until a SUCCESS arrives, then returns
     * its data. A FAIL does not end the wait, so that case runs into the ten-second limit in
     * waitUntil.
     */
    private fun <T> com.dalronor.observable.ObservableData<Response<T, Void>>.success(): T {
        var latest: Response<T, Void>? = null
        observe { latest = it }
        backend.waitUntil { latest?.status == Response.Status.SUCCESS }
        return latest!!.data!!
    }
}
