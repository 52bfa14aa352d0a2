/*
 * Builds the app settings response stream. Settings loaded from the encrypted store under
 * "settings" act as the cached value, and settings extracted from each user-settings response act
 * as the fresh value. CachedData merges the two, so a successful refresh is also written back to
 * the store.
 */
package com.dalronor.smartspaces.backend.observables

import com.github.jasminb.jsonapi.JSONAPIDocument
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.dalronor.response.map
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.model.settings.AppSettings

class ObservableAppSettings(
    private val cancellation: Cancellation,
    private val encryptionRepository: EncryptionRepository,
    observableUserSettings: ObservableUserSettings
) {

    /**
     * Set up during construction, so the stored settings are requested as soon as the object
     * exists.
     */
    val appSettings: ObservableData<Response<AppSettings, Void>> = initAppSettings(observableUserSettings.userSettings)

    private fun initAppSettings(userSettings: ObservableData<Response<JSONAPIDocument<User>, Void>>): ObservableData<Response<AppSettings,
        Void>> {
        val cachedData: ObservableData<AppSettings?> = encryptionRepository.getObject("settings", AppSettings::class.java).toMutableObservableData()
        val freshData = Transformations.map(userSettings) {
            // A null response stays null, and a response whose data is null maps to null data.
            it?.map { userSettings ->
                userSettings?.let { AppSettings.extractSettings(it) }
            }
        }
        // The casts only drop nullability for CachedData, and null values can still pass through
        // at runtime.
        @Suppress("UNCHECKED_CAST")
        return CachedData(cachedData as ObservableData<AppSettings>, freshData as ObservableData<Response<AppSettings, Void>>, cancellation)
    }

    fun settingsObserveNotNull(callback: (AppSettings) -> Unit) {
        // Reduces each response to its data, so executing, success and fallback responses that
        // carry data all reach the callback.
        Transformations.observeNotNull(Transformations.map(appSettings) {
            it?.data
        }, cancellation, callback)
    }

}
