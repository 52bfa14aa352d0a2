/*
 * Drives StartupAndLogin and ObservableAuthToken from a StandInBackendConnection and checks the
 * backend status, stored values, user and settings that each login path produces. The field
 * initializers give every test a fresh connection and server, and tearDown stops the server. Login
 * and token reads are suspending calls, so they go through await, which keeps the main looper
 * turning while the test waits.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.backend.observables.ObservableBlueIdSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logins through StartupAndLogin and the login status, user and settings they lead to. */
@RunWith(RobolectricTestRunner::class)
class BackendLoginJobsTest {
    private val backend = StandInBackendConnection()
    private val login = backend.startupAndLogin

    @After
    fun tearDown() = backend.stop()

    /**
     * Reads the status without waiting, so a caller that expects a change calls waitUntil first.
     */
    private fun status() = backend.backendStatus.data.value

    /**
     * Reading the token twice and comparing the results shows whether a new access token was
     * issued in between.
     */
    private fun accessToken() = backend.await { backend.observableAuthToken.waitForAccessToken() }

    @Test
    fun passwordLoginMakesTheBackendReadyAndAWrongPasswordIsRefused() {
        assertEquals(BackendStatus.NotLoggedIn, status())
        assertTrue(backend.login("anna", "wrong") is Result.Error)
        // A refused login leaves LoginFailed holding the HTTP status as text, here 401.
        assertEquals(BackendStatus.LoginFailed("http error code: 401"), status())

        assertTrue(backend.login() is Result.Success)
        backend.waitUntil { status() == BackendStatus.Ready }
        // A successful login persists the token under the auth_token alias in the in-memory store.
        assertTrue(backend.encryptionRepository.stored["auth_token"] is AuthToken)
    }

    @Test
    fun oAuthRedirectCodeLogsIn() {
        val redirect = "smartworkspace://oauth/callback?code=oauth-code-anna&state=1"
        assertTrue(backend.await { login.oAuthLogin(redirect) } is Result.Success)
        backend.waitUntil { status() == BackendStatus.Ready }
        // A redirect that carries only an error parameter and no code must fail.
        assertTrue(backend.await { login.oAuthLogin("smartworkspace://oauth/callback?error=denied") } is Result.Error)
    }

    @Test
    fun externalTokenLogsInOnlyWhenItChanged() {
        assertTrue(backend.await { login.externalTokenLogin("ext-token-anna") } is Result.Success)
        backend.waitUntil { status() == BackendStatus.Ready }
        // The external token itself is kept. The repeated call with the same value then leaves the
        // access token unchanged, while an unknown token is refused.
        assertEquals("ext-token-anna", backend.encryptionRepository.stored["external_pre_shared_auth_token"])
        val first = accessToken()

        assertTrue(backend.await { login.externalTokenLogin("ext-token-anna") } is Result.Success)
        assertEquals(first, accessToken())
        assertTrue(backend.await { login.externalTokenLogin("ext-token-unknown") } is Result.Error)
    }

    @Test
    fun refreshTokenIsExchanged() {
        backend.login()
        val first = accessToken()
        assertTrue(backend.await { login.exchangeToken() } is Result.Success)
        val second = accessToken()
        // The exchange must issue a different access token, and the REST call after it succeeds
        // with that new token.
        assertTrue(first != second)
        assertEquals("u1", backend.api.user().execute().body()!!.get()!!.id)
    }

    @Test
    fun userAndSettingsAreRead() {
        backend.login()
        var fullName: String? = null
        backend.observableUser.userObserveNotNull { fullName = it.fullName }
        backend.waitUntil { fullName != null }
        assertEquals("Anna Berg", fullName)

        val blueId = backend.await { ObservableBlueIdSettings(backend.appSettings, backend.cancellation).getBlueIdSettingsSuspend() }
        // The sample settings give a threshold of 60, and the clock difference that the
        // interceptor measured must be below it.
        assertEquals(60L, (blueId as Result.Success).data.serverTimeThreshold)
        assertTrue(backend.serverTimeInterceptor.getDifference() < 60)
    }

    @Test
    fun anUnknownTokenForcesALogout() {
        // Putting in a token the server does not know moves the status to ForceLogout, carrying
        // the server's own message.
        backend.observableAuthToken.setAuthToken(AuthToken("unknown"))
        backend.waitUntil { status() is BackendStatus.ForceLogout }
        assertEquals(BackendStatus.ForceLogout("Missing or unknown access token"), status())
    }
}
