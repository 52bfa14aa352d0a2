/*
 * Builds MessagesFactory by hand from a logged-in StandInBackendConnection, an in-memory Room
 * BackupDatabase and a single-thread executor, then tests gateway opening messages and BlueID
 * admin mode. setUp logs in, registers a device with its RSA public key and stores the returned
 * id, because openings and admin mode refer to a registered device. Queued actuator requests live
 * in the database and are read only on the executor that MessagesFactory was given. tearDown stops
 * the server and closes the database.
 */
package com.dalronor.smartspaces.backend

import android.util.Base64
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.blueid.BlueIdBackendDataSourceImpl
import com.dalronor.smartspaces.backend.model.ActuatorRequest
import com.dalronor.smartspaces.backend.observables.ObservableBlueIdSettings
import com.dalronor.smartspaces.backend.security.KeyRepositoryImpl
import com.dalronor.smartspaces.backend.storage.BackupDatabase
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher

/** Gateway openings and BlueID admin mode through MessagesFactory, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendOpeningJobsTest {
    private val backend = StandInBackendConnection()
    /**
     * The database lives in memory, so each test starts with an empty request queue and nothing is
     * kept afterwards.
     */
    private val database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), BackupDatabase::class.java).build()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val messages = MessagesFactory(
        backend.api,
        backend.callFactory,
        backend.observableRsaEncryption,
        backend.deviceIds,
        database.actuatorRequestDao(),
        database.userDeviceStatisticsDao(),
        Gson(),
        executor,
        backend.responseErrorHandler
    )
    private lateinit var deviceId: String

    @Before
    fun setUp() {
        backend.login()
        // The id comes from the RegisterMobileDevice mutation. Putting it into deviceIds hands it
        // to the SecureHeadersInterceptor and MessagesFactory built over the same object.
        deviceId = backend.registerDevice("pkg-android-1")
        backend.deviceIds.putDeviceId(deviceId)
    }

    @After
    fun tearDown() {
        backend.stop()
        database.close()
    }

    /**
     * Runs the count on the executor thread and blocks until the answer comes. Because the
     * executor has one thread, the read runs after any work the factory queued there earlier.
     */
    private fun pendingRequests() = executor.submit<Int> { database.actuatorRequestDao().pending().size }.get()

    @Test
    fun gatewayOpeningIsSentWithItsMessageAndItsOutcomeReported() {
        val requestId = UUID.randomUUID().toString()
        // Returns the message for the lock at once, together with a response stream that is
        // answered later by the backend request.
        val (message, response) = messages.generateOpenDalronorGatewayMessage(
            "unit-room-1", "gateway-1", "act-door-1", "open", requestId, listOf("ble"), deviceId
        )
        var answer: ActuatorRequest? = null
        response.observe { if (it.status == Response.Status.SUCCESS) answer = it.data }
        backend.waitUntil { answer != null }
        assertEquals("accepted", answer!!.status)
        // Once the server has accepted the request, it must leave the pending queue.
        backend.waitUntil { pendingRequests() == 0 }

        // The message is opened with the device's public key, which shows that the factory
        // produced it with the matching private key under PKCS#1 padding.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, runBlocking { KeyRepositoryImpl(backend.observableRsaEncryption).getPublicKey() })
        // message.value is Base64 without line breaks, and the JSON inside must carry the request
        // id that was passed in.
        val payload = String(cipher.doFinal(Base64.decode(message.value, Base64.NO_WRAP)))
        assertTrue(payload.contains("\"unique_request_id\":\"$requestId\""))

        messages.updateGatewayOpenStatus("unit-room-1", "gateway-1", "act-door-1", "open", requestId, "ble", deviceId, "opened")
        // The reported outcome must reach the server's record of this request, which is the only
        // one the server holds.
        backend.waitUntil { backend.server.actuatorRequests.values.single().status == "opened" }
    }

    @Test
    fun aRefusedOpeningStaysQueued() {
        val (_, response) = messages.generateOpenDalronorGatewayMessage(
            "unit-room-1", "gateway-1", "act-unknown", "open", "request-1", listOf("ble"), deviceId
        )
        var failed = false
        response.observe { if (it.status == Response.Status.FAIL) failed = true }
        backend.waitUntil { failed }
        // The server refuses an unknown actuator, and that request is kept in the queue instead of
        // being dropped, leaving one pending entry.
        assertEquals(1, pendingRequests())
    }

    @Test
    fun blueIdAdminModeIsSwitchedWhenTheClocksAgree() {
        val blueId = BlueIdBackendDataSourceImpl(
            messages,
            backend.serverTimeInterceptor,
            ObservableBlueIdSettings(backend.appSettings, backend.cancellation)
        )
        // The clock check runs first and must report true before the admin switches below are
        // asserted.
        assertEquals(true, (backend.await { blueId.isServerTimeDifferenceWithinThreshold() } as Result.Success).data)
        assertTrue(backend.await { blueId.enableBlueIdAdminModeSync("secure-1", deviceId) } is Result.Success)
        assertTrue(backend.server.mobileDevices[deviceId]!!.adminMode)
        assertTrue(backend.await { blueId.disableBlueIdAdminModeSync("secure-1", deviceId) } is Result.Success)
        assertTrue(!backend.server.mobileDevices[deviceId]!!.adminMode)
        // A device id the server never registered yields Result.Error.
        assertTrue(backend.await { blueId.enableBlueIdAdminModeSync("secure-1", "unknown-device") } is Result.Error)
    }
}
