package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.response.map
import com.dalronor.smartspaces.backend.model.settings.AppSettings
import com.dalronor.smartspaces.backend.model.settings.BlueIdSettings
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides the [BlueIdSettings] from the observable app settings, also as a suspending function.
 */
class ObservableBlueIdSettings(
    observableAppSettings: ObservableAppSettings,
    private val cancellation: Cancellation,
) {
    /**
     * Derived once at construction, so every call shares the same mapped observable.
     */
    private val blueIdSettings = initBlueIdSettings(observableAppSettings.appSettings)

    /**
     * A null response stays null, and missing modules give null BlueID settings rather than an
     * error.
     */
    private fun initBlueIdSettings(settings: ObservableData<Response<AppSettings, Void>>) =
        Transformations.map(settings) { response ->
            response?.map { appSettings -> appSettings?.modules?.blueid }
        }

    /**
     * Suspends until the [BlueIdSettings] are available and returns them as a [Result].
     */
    suspend fun getBlueIdSettingsSuspend() = withContext(Dispatchers.background) {
        // Runs on the background dispatcher, so callers may suspend from any thread.
        // A fresh Cancellation per call: asResult cancels it when the caller is cancelled, which
        // must not stop everyone else observing the shared one.
        @Suppress("UNCHECKED_CAST")
        (blueIdSettings as ObservableData<Response<BlueIdSettings, Void>>).asResult(Cancellation())
    }
}
