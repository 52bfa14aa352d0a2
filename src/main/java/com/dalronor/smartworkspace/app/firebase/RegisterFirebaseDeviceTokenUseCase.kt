package com.dalronor.smartworkspace.app.firebase

/**
 * Registers this device's push token with the backend for the logged-in user.
 */
interface RegisterFirebaseDeviceTokenUseCase {
    fun execute()
}
