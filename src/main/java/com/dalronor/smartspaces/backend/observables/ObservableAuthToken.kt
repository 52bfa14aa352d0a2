/*
 * Holds the auth token loaded from the encrypted store under "auth_token". It exposes the token
 * through direct checks, observers of non-null tokens and suspending waits. Setting a token
 * updates the observable value and posts it back to the store's live data.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.smartspaces.backend.model.AuthToken
import com.dalronor.smartspaces.domain.authorization.internal.AuthTokenRepository

class ObservableAuthToken(
    private val cancellation: Cancellation,
    encryptionRepository: EncryptionRepository
) : AuthTokenRepository {

    private val data: MutableObservableData<AuthToken?> = encryptionRepository.getObject("auth_token", AuthToken::class.java)
        .toMutableObservableData()

    /**
     * False both before any token has loaded and when the loaded token has no access token.
     */
    fun hasToken() = data.value?.accessToken != null

    internal fun tokenOrNull() = data.value

    fun observeNotNull(callback: (AuthToken) -> Unit) = Transformations.observeNotNull(data, cancellation, callback)

    fun <T> switchNotNull(callback: (AuthToken) -> ObservableData<T>) = Transformations.switchNotNull(data, cancellation, callback)

    fun setAuthToken(authToken: AuthToken) {
        data.value = authToken
    }

    /**
     * Suspends until data yields a token through take, then returns only its access token string.
     */
    override suspend fun waitForAccessToken(): String {
        return waitForAuthToken().accessToken
    }

    suspend fun waitForAuthToken() = data.take(cancellation)
}
