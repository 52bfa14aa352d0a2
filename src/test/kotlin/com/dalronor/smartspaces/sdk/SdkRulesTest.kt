/*
 * Checks SDK pieces that are built by hand with small object implementations instead of the Koin
 * graph: swapping tap controllers, registering the push token, the incoming-call parser's refusal
 * message, the scanner start throttle, and opening post boxes against MyRenzSdk's registered
 * boxes. Each test constructs only the classes it needs. The post-box test clears MyRenzSdk.BOXES
 * itself at its end.
 */
package com.dalronor.smartspaces.sdk

import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.test.core.app.ApplicationProvider
import com.dalronor.libs.time.Time
import com.dalronor.push.call.DecryptPushMessageDataWithAesUseCase
import com.dalronor.push.call.DecryptPushMessageDataWithRsaUseCase
import com.dalronor.push.call.internal.incomingcall.IncomingCallPushNotificationParserImpl
import com.dalronor.push.firebase.RegisterFirebaseDeviceTokenUseCaseImpl
import com.dalronor.response.Result
import com.dalronor.smartspaces.blescanner.ScannerRestrictionImpl
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import com.dalronor.smartspaces.domain.postbox.PostBox
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCaseImpl
import com.dalronor.smartspaces.myrenz.MyRenzBleServiceCallback
import com.dalronor.smartspaces.myrenz.MyRenzController
import com.dalronor.smartspaces.myrenz.MyRenzSettings
import com.dalronor.smartspaces.myrenz.MyRenzWrapper
import com.dalronor.smartspaces.myrenz.PostBoxInteractorImpl
import com.dalronor.smartspaces.sdk.internal.decorator.TapControllerDecorator
import com.dalronor.smartspaces.sdk.internal.tap.TapControllerImpl
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.provider.BuildVersionProvider
import com.renz.myrenzbox.MyRenzSdk
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun swappingTapControllersMovesEveryListener() {
        val old = TapControllerImpl()
        val decorator = TapControllerDecorator(old)
        val heard = mutableListOf<String>()
        decorator.registerTapEventListener { heard.add("first ${it.id}") }
        decorator.registerTapEventListener { heard.add("second ${it.id}") }
        val new = TapControllerImpl()
        decorator.swap(new)
        val unit = IotUnit("u", "u", "U", IotUnit.Type.DOOR, IotUnit.HardwareType.BLUE_ID, null)
        // A tap on the replaced controller must reach no listener; if it did, heard would hold
        // four entries.
        old.onMagnetoTap(unit)
        // The new controller delivers to both listeners, in the order they were registered.
        new.onMagnetoTap(unit)
        assertEquals(listOf("first u", "second u"), heard)
    }

    @Test
    fun firebaseTokenIsRegisteredAsThePushToken() = runBlocking {
        // Records the arguments the use case is called with.
        var sent: Pair<String?, String?>? = null
        val register = object : RegisterMobileDeviceUseCase {
            override suspend fun execute(blueIdDeviceId: String?, pushNotificationToken: String?): Result<Unit> {
                sent = blueIdDeviceId to pushNotificationToken
                return Result.Success(Unit)
            }
        }
        RegisterFirebaseDeviceTokenUseCaseImpl(register).execute("fcm-token")
        // The BlueID device id is passed as null, and only the token is filled in.
        assertEquals(null to "fcm-token", sent)
    }

    @Test
    fun incomingCallParserNamesTheTypeItRefuses() = runBlocking {
        val aes = object : DecryptPushMessageDataWithAesUseCase {
            // Both decryptors return errors, so the expected result depends only on the
            // notification type.
            override suspend fun execute(data: String, key: ByteArray, iv: ByteArray): Result<String> = Result.Error("unused")
        }
        val rsa = object : DecryptPushMessageDataWithRsaUseCase {
            override suspend fun execute(data: String): Result<ByteArray> = Result.Error("unused")
        }
        val parser = IncomingCallPushNotificationParserImpl(aes, rsa, Json)
        // alarm is a type the parser refuses, and the error message names it.
        val result = parser.parseMessage(mapOf("notification_type" to "alarm")) as Result.Error
        assertEquals("can not handle alarm", result.throwable.message)
    }

    @Test
    fun sixthScanStartWithinThirtySecondsWaits() {
        // Starts are recorded at 1000, 2000, 3000, 4000 and 5000 ms, and after the loop the clock
        // reads 6000.
        var now = 1_000L
        val clock = object : Time.TimeProvider { override fun elapsedRealtime() = now }
        // The restriction takes the SDK version from this provider, which is fixed here at 30.
        val restriction = ScannerRestrictionImpl(clock, object : BuildVersionProvider { override fun sdkVersion() = 30 })
        repeat(5) {
            assertEquals(0L, restriction.delayBeforeStart())
            restriction.onStarted()
            now += 1_000
        }
        // The sixth start must wait until the first one, at 1000, is 30000 ms old: 31000 − 6000 =
        // 25000.
        assertEquals(25_000L, restriction.delayBeforeStart())
        now += 25_000
        // At 31000 the oldest start leaves the 30-second window, so the delay drops to zero.
        assertEquals(0L, restriction.delayBeforeStart())
    }

    @Test
    fun postBoxOpensOnlyWithItsCredentials() = runBlocking {
        val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:33:44:99")
        val box = MyRenzSdk.StandInBox("box-user", "box-pass").also { MyRenzSdk.BOXES[device.address] = it }
        // Built directly from the MyRenz layers, with a new callback and settings, instead of
        // through Koin.
        val open = OpenPostBoxUseCaseImpl(PostBoxInteractorImpl(MyRenzController(MyRenzWrapper, MyRenzBleServiceCallback(), MyRenzSettings())))

        // Same user with the wrong password gives an error, and the box counts no opening.
        val wrong = open.execute(NearbyPostBox(PostBox.LetterPostBox("PKA1", PostBoxCredentials("box-user", "nope")), device), app)
        assertTrue(wrong is Result.Error)
        assertEquals(0, box.openings)

        val right = open.execute(NearbyPostBox(PostBox.LetterPostBox("PKA1", PostBoxCredentials("box-user", "box-pass")), device), app)
        assertTrue(right is Result.Success)
        assertEquals(1, box.openings)

        val unknown = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice("00:11:22:33:44:00")
        // No box is registered at this address, so opening fails with an unknown device status.
        val absent = open.execute(NearbyPostBox(PostBox.ParcelPostBox("PKA2", null), unknown), app) as Result.Error
        assertEquals("PKADeviceStatus: Unknown", absent.throwable.message)
        // BOXES lives on MyRenzSdk, outside this test instance, so later tests would otherwise
        // still find this box.
        MyRenzSdk.BOXES.clear()
    }
}
