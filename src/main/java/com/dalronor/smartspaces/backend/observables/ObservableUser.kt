/*
 * Joins the stored user with the user taken from the settings response into one observable
 * response, and offers a callback for every non-null user.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.User

/**
 * The user of /users/me, cached encrypted under "user" like the settings, so a restart shows it
 * before the server answers.
 */
class ObservableUser(
    private val cancellation: Cancellation,
    encryptionRepository: EncryptionRepository,
    observableUserSettings: ObservableUserSettings
) {
    /**
     * CachedData receives the stored user, the fresh responses and the cancellation.
     */
    val user: ObservableData<Response<User, Void>> = CachedData(
        encryptionRepository.getObject("user", User::class.java).toMutableObservableData(),
        Transformations.map(observableUserSettings.userSettings) { response ->
            Response<User?, Void>(response.status, response.data?.get(), response.progress, response.exception)
        },
        cancellation
    ).let {
        // The merged data is typed with a nullable User; the cast exposes it as User without
        // checking.
        @Suppress("UNCHECKED_CAST")
        it as ObservableData<Response<User, Void>>
    }

    /**
     * The callback runs for every non-null user, cached or fresh.
     */
    fun userObserveNotNull(callback: (User) -> Unit) {
        // Responses with null data map to null, so they never reach the callback.
        Transformations.observeNotNull(Transformations.map(user) { it?.data }, cancellation, callback)
    }
}
