/*
 * Tracks the backend status as an observable value. It starts from a persisted "is_initialized"
 * flag and switches to EncryptionFailed whenever the encryption repository reports a failure. It
 * becomes Ready once a token, a user and settings have all arrived, and it persists the flag at
 * that point. The public methods let callers push login, logout and failure states.
 */
package com.dalronor.smartspaces.backend.observables

import android.content.SharedPreferences
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.encryption.EncryptionStatus
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.backend.BackendStatus
import timber.log.Timber

class ObservableBackendStatus(
    private val sharedPreferences: SharedPreferences,
    private val encryptionRepository: EncryptionRepository,
    private val observableAuthToken: ObservableAuthToken,
    private val observableUser: ObservableUser,
    private val observableAppSettings: ObservableAppSettings
) {

    private var mutableData: MutableObservableData<BackendStatus> = MutableObservableData()

    val data: ObservableData<BackendStatus> = mutableData

    init {
        // Runs first, so the flag-based status is set before the observers registered next can
        // replace it.
        initialStatus()
        observeEncryptionFail()
        observeReady()
    }

    private fun initialStatus() {
        // Defaults to false on a fresh install, which gives NotLoggedIn.
        val isInitialized = sharedPreferences.getBoolean("is_initialized", false)
        mutableData.value = if (isInitialized) {
            BackendStatus.Initializing
        } else {
            BackendStatus.NotLoggedIn
        }
    }

    private fun observeEncryptionFail() {
        encryptionRepository.status.observeForever {
            if (it is EncryptionStatus.Fail) {
                mutableData.value = BackendStatus.EncryptionFailed(it.message)
            }
        }
    }

    private fun observeReady() {
        // The nesting means Ready needs a token, then a user, then settings. Each new token
        // registers another user observer, and each new user registers another settings observer,
        // so Ready can be set more than once.
        observableAuthToken.observeNotNull {
            observableUser.userObserveNotNull {
                observableAppSettings.settingsObserveNotNull {
                    Timber.i("AuthToken, UserDevice, User and Settings loaded. Backend status = READY")
                    sharedPreferences.edit().putBoolean("is_initialized", true).apply()
                    mutableData.value = BackendStatus.Ready
                }
            }
        }
    }

    fun alreadyLoggedIn(): Boolean {
        // Also true on start-up when only the persisted flag says initialized, before any data has
        // actually loaded.
        return mutableData.value is BackendStatus.Initializing || mutableData.value is BackendStatus.Ready
    }

    fun loggedOut() {
        // commit writes synchronously, so the flag is gone before this returns. The current status
        // value is left unchanged.
        sharedPreferences.edit().remove("is_initialized").commit()
    }

    fun initializing() {
        mutableData.value = BackendStatus.Initializing
    }

    fun onForceLogout(message: String) {
        mutableData.value = BackendStatus.ForceLogout(message)
    }

    fun onLoginFail(message: String) {
        mutableData.value = BackendStatus.LoginFailed(message)
    }
}
