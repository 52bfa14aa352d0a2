/*
 * Wires the backend transport, token, settings, user, status and login objects by hand against a
 * newly started StandInBackend holding sample data, and exposes them to the tests. Construction
 * order matters: the OkHttp client needs the token and RSA holders, RestApi and the GraphQL source
 * need the client, and each observable takes the ones built before it. ResponseErrorHandler needs
 * the status holder, which is built last, so it gets it through a one-definition Koin container
 * that reads the lateinit field only when first asked. await and waitUntil let tests block on
 * results while Robolectric's main looper keeps running.
 */
package com.dalronor.smartspaces.backend

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.dalronor.observable.Cancellation
import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.security.internal.asString
import com.dalronor.smartspaces.backend.apollo.device.RegisterMobileDeviceMutation
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceAesEncryptionModeEnum
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceOperatingSystemEnum
import com.dalronor.smartspaces.backend.security.KeyRepositoryImpl
import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.observables.ObservableAppSettings
import com.dalronor.smartspaces.backend.observables.ObservableAuthToken
import com.dalronor.smartspaces.backend.observables.ObservableBackendStatus
import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import com.dalronor.smartspaces.backend.observables.ObservableUser
import com.dalronor.smartspaces.backend.observables.ObservableUserSettings
import com.dalronor.smartspaces.backend.transport.AuthTokenInterceptor
import com.dalronor.smartspaces.backend.transport.CallsCache
import com.dalronor.smartspaces.backend.transport.FunkyCachingInterceptor
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.ResponseErrorHandler
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.SecureHeadersInterceptor
import com.dalronor.smartspaces.backend.transport.ServerTimeInterceptor
import com.dalronor.smartspaces.backend.transport.Transport
import com.dalronor.smartspaces.backend.transport.UserAgentInterceptor
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSourceImpl
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executors

/**
 * The backend classes wired as BackendKoinModule wires them, talking to a fresh stand-in backend
 * on 127.0.0.1.
 */
class StandInBackendConnection {
    /**
     * The server starts during construction, so every connection has its own server and data, and
     * stop has to be called to release it.
     */
    val server: StandInBackend = StandInBackend().withSampleData().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * One preference file is shared by the server time interceptor and the status holder.
     */
    private val preferences = context.getSharedPreferences("backend-test", Context.MODE_PRIVATE)
    val cancellation = Cancellation()
    val encryptionRepository = InMemoryEncryptionRepository()
    val observableAuthToken = ObservableAuthToken(cancellation, encryptionRepository)
    private lateinit var status: ObservableBackendStatus
    /**
     * Resolving status from this container before init has assigned it would throw, because a
     * lateinit property that was never set cannot be read.
     */
    val responseErrorHandler = ResponseErrorHandler(Gson(), koinApplication { modules(module { single { status } }) }.koin)
    val serverTimeInterceptor = ServerTimeInterceptor(preferences)
    val observableRsaEncryption = ObservableRsaEncryption(encryptionRepository, cancellation)
    /**
     * Keeps the id in memory only, so it stays null until a test registers a device and puts the
     * id.
     */
    val deviceIds = object : DeviceIdDataSource {
        private var id: String? = null
        override fun getDeviceId() = id
        override fun putDeviceId(deviceId: String) {
            id = deviceId
        }
        override fun clear() {
            id = null
        }
    }

    /** The app's ISO8601DateTime adapter: epoch milliseconds on the app side, ISO strings on the wire. */
    private val dateTimeAdapter = object : CustomTypeAdapter<Long> {
        override fun encode(value: Long): CustomTypeValue<*> = CustomTypeValue.GraphQLString(DateTimeConverter.toIso8601(value))
        override fun decode(value: CustomTypeValue<*>): Long = DateTimeConverter.toEpochMillis(value.value.toString())!!
    }

    val api: RestApi
    val graphQl: GraphQlDataSource
    val callFactory: ObservableRetrofitCallFactory
    val userSettings: ObservableUserSettings
    val appSettings: ObservableAppSettings
    val observableUser: ObservableUser
    val startupAndLogin: StartupAndLogin

    init {
        val baseUrl = server.baseUrl().toHttpUrl()
        // The pin is added for the server's own host, the same host the requests go to.
        val pinner = CertificatePinner.Builder()
            .add(baseUrl.host, "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")
            .build()
        // A single FunkyCachingInterceptor supplies two parts: application goes into the first
        // list and network into the second, ahead of serverTimeInterceptor.
        val caching = FunkyCachingInterceptor(context)
        val client = Transport.createClient(
            context,
            pinner,
            listOf(
                caching.application,
                AuthTokenInterceptor(observableAuthToken),
                UserAgentInterceptor.init(context),
                SecureHeadersInterceptor(observableRsaEncryption, deviceIds)
            ),
            listOf(caching.network, serverTimeInterceptor)
        )
        api = Transport.createService(client, baseUrl, Gson())
        graphQl = GraphQlDataSourceImpl(
            Transport.createApolloClient(context, client, baseUrl, mapOf(CustomType.ISO8601DATETIME to dateTimeAdapter)),
            Executors.newSingleThreadScheduledExecutor()
        )
        // The call factory and CallsCache share one responseErrorHandler, so their failures are
        // handled the same way.
        callFactory = ObservableRetrofitCallFactory(api, responseErrorHandler, CallsCache.create(api, cancellation, responseErrorHandler))
        userSettings = ObservableUserSettings(observableAuthToken, callFactory, api)
        appSettings = ObservableAppSettings(cancellation, encryptionRepository, userSettings)
        observableUser = ObservableUser(cancellation, encryptionRepository, userSettings)
        // Takes observableUser and appSettings, so it has to come after them. It fills the
        // lateinit before anything asks the Koin container above for it.
        status = ObservableBackendStatus(preferences, encryptionRepository, observableAuthToken, observableUser, appSettings)
        startupAndLogin = StartupAndLogin(CLIENT_ID, api, observableAuthToken, status, encryptionRepository, cancellation)
    }

    val backendStatus: ObservableBackendStatus get() = status

    /**
     * Runs block off the main thread while the main looper (which LiveData and Dispatchers.Main
     * use) keeps running here.
     */
    fun <T> await(block: suspend () -> T): T {
        // Runs block on the IO dispatcher so that this thread stays free to pump the main looper
        // while it waits.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        waitUntil { result.isCompleted }
        // getCompleted rethrows the exception if block failed, so the failure shows up in the
        // test.
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    fun waitUntil(condition: () -> Boolean) {
        // Gives up after ten seconds with an IllegalStateException saying timed out. Each round
        // idles the main looper and then sleeps 5 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // One last idle after the condition holds, so work posted by the final step is delivered
        // before the caller goes on.
        ShadowLooper.idleMainLooper()
    }

    /** Registers this device (with its public key) through the RegisterMobileDevice mutation. */
    fun registerDevice(uniqueDeviceIdentifier: String) = runBlocking {
        // The public key comes from the same RSA holder that the headers and messages use, so the
        // server stores the key for this device.
        val publicKey = KeyRepositoryImpl(observableRsaEncryption).getPublicKey().asString()
        graphQl.mutate(
            RegisterMobileDeviceMutation(
                uniqueDeviceIdentifier = uniqueDeviceIdentifier,
                userAgent = "test-agent",
                rsaPublicKey = publicKey,
                aesEncryptionMode = MobileDeviceAesEncryptionModeEnum.AES128GCM,
                operatingSystem = MobileDeviceOperatingSystemEnum.ANDROID,
                blueIdIdentifier = Input.fromNullable(null),
                pushNotificationToken = Input.fromNullable("push"),
                appVersion = Input.fromNullable("1.0 - 1"),
                operatingSystemVersion = Input.fromNullable("15"),
                manufacturer = Input.fromNullable("robolectric"),
                deviceName = Input.fromNullable("robolectric"),
                oauthClientId = Input.fromNullable(CLIENT_ID)
            )
        ) as Result.Success
    }.data!!.viewerRegisterMobileDevice!!.mobileDevice.id

    /**
     * The defaults are the sample user anna and her password.
     */
    fun login(username: String = "anna", password: String = "secret-1"): Result<Unit> =
        await { startupAndLogin.usernamePasswordLogin(username, password) }

    /**
     * Leaves the cancellation alone: cancelling while a response is being delivered on an OkHttp
     * thread can deadlock (ObservableData calls observers under its lock).
     */
    fun stop() = server.stop()

    companion object {
        // Used as the OAuth client id by StartupAndLogin and by device registration.
        const val CLIENT_ID = "smart-workspace-test"
    }
}
