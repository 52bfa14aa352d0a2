/*
 * Logs the app into the backend by one of three routes (username and password, an OAuth redirect
 * code, or an external pre-shared token) and can trade a stored refresh token for a new token.
 * Every login route goes through login, which sets the backend status to initializing, then on
 * success puts the AuthToken into observableAuthToken or on error reports the message to
 * observableBackendStatus. External-token login keeps the last accepted token in the encryption
 * repository under EXTERNAL_TOKEN_ALIAS, so that a repeat call can skip the request. Cancellation
 * of the container resets the status to logged out.
 */
package com.dalronor.smartspaces.backend

import android.net.Uri
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.backend.model.ExternalToken
import com.dalronor.smartspaces.backend.model.LoginData
import com.dalronor.smartspaces.backend.model.RefreshToken
import com.dalronor.smartspaces.backend.observables.ObservableAuthToken
import com.dalronor.smartspaces.backend.observables.ObservableBackendStatus
import com.dalronor.smartspaces.backend.observables.take
import com.dalronor.smartspaces.backend.transport.RestApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Logs in at /oauth/token with the client id and keeps the token; the backend status follows:
 * Initializing while a login runs, LoginFailed when it is refused.
 */
class StartupAndLogin(
    private val clientId: String,
    private val restApi: RestApi,
    private val observableAuthToken: ObservableAuthToken,
    private val observableBackendStatus: ObservableBackendStatus,
    private val encryptionRepository: EncryptionRepository,
    private val cancellation: Cancellation
) {

    init {
        // A logout cancels this container; the next one must start as not logged in.
        cancellation.onCancelled { observableBackendStatus.loggedOut() }
    }

    suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit> =
        login { restApi.usernamePasswordLogin(LoginData(username, password, clientId)) }

    /**
     * The code of the OAuth redirect is exchanged for a token.
     */
    suspend fun oAuthLogin(redirectedUri: String): Result<Unit> {
        // A redirect without a "code" query parameter returns an error at once, before any status
        // change or request.
        val code = Uri.parse(redirectedUri).getQueryParameter("code")
            ?: return Result.Error("no code in $redirectedUri")
        return login { restApi.oAuthLogin(ExternalToken(code, clientId)) }
    }

    /**
     * Logs in again only when the token differs from the one of the last external-token login,
     * or when not logged in.
     */
    suspend fun externalTokenLogin(authenticationToken: String): Result<Unit> {
        val differs = MutableObservableData<Boolean>()
        // The handler gets differs to fill in, and its check runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            ExternalTokenHandler(encryptionRepository, authenticationToken, differs).checkToken()
        }
        @Suppress("UNCHECKED_CAST")
        if (!(differs as ObservableData<Boolean?>).take(cancellation) && observableBackendStatus.alreadyLoggedIn()) {
            return Result.Success(Unit)
        }
        // The token is posted to encrypted storage only after a successful login, so a refused
        // token is not remembered and the next call tries again.
        return login { restApi.oAuthLogin(ExternalToken(authenticationToken, clientId)) }
            .onSuccess { encryptionRepository.getData(EXTERNAL_TOKEN_ALIAS).postValue(authenticationToken) }
    }

    /**
     * Trades the refresh token of the stored token for a new token.
     */
    suspend fun exchangeToken(): Result<Unit> {
        // A stored token without a refresh token gives an error and sends no request; unlike
        // login, this path never changes the backend status.
        val refreshToken = observableAuthToken.waitForAuthToken().refreshToken
            ?: return Result.Error("no refresh token")
        return restApi.exchangeToken(RefreshToken(refreshToken, clientId))
            .onSuccess { observableAuthToken.setAuthToken(it) }
            .mapToUnit()
    }

    private suspend fun login(call: suspend () -> Result<AuthToken>): Result<Unit> {
        // Initializing is set before the call, so the status shows a login in progress even when
        // the call then fails.
        observableBackendStatus.initializing()
        return call()
            .onSuccess { observableAuthToken.setAuthToken(it) }
            .onError { observableBackendStatus.onLoginFail(it.message ?: "login failed") }
            .mapToUnit()
    }

    companion object {
        private const val EXTERNAL_TOKEN_ALIAS = "external_pre_shared_auth_token"
    }
}
