/*
 * Three plain states as singletons and three failures carrying a message; being sealed, a when
 * over them is exhaustive, and the failures compare by message.
 */
package com.dalronor.smartspaces.backend

/**
 * Login status of the backend, as ObservableBackendStatus reports it.
 */
sealed class BackendStatus {
    object Initializing : BackendStatus()
    object NotLoggedIn : BackendStatus()
    object Ready : BackendStatus()
    data class EncryptionFailed(val message: String) : BackendStatus()
    data class ForceLogout(val message: String) : BackendStatus()
    data class LoginFailed(val message: String) : BackendStatus()
}
