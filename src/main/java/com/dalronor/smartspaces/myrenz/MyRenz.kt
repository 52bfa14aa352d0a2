package com.dalronor.smartspaces.myrenz

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context

/**
 * Entry point for all interactions with the box
 */
internal interface MyRenz {
    /**
     * Initialize MyRenz SDK, you need to invoke this once
     */
    fun init(application: Application)

    /**
     * Override the environment MyRenz is connecting to
     */
    fun setEnvironment(environment: MyRenzPortalEnvironment)

    /**
     * Authenticates with a portal server
     */
    suspend fun authenticate(username: String, password: String): AuthenticationResponse

    /**
     * Revokes credentials
     */
    fun revokeAuthentication()

    /**
     * Connect to a box
     */
    suspend fun connect(bluetoothDevice: BluetoothDevice): Device

    /**
     * Disconnect a box if already connected. If there is no connected box, just release all resources.
     */
    fun manualDisconnect()

    /**
     * Binds a service context for MyRenz
     */
    fun bindService(context: Context, useMockedService: Boolean, createNotificationChannel: Boolean)

    /**
     * Unbinds a service context for MyRenz
     */
    fun unbindService(context: Context)

    /**
     * Opens the door on the box
     */
    suspend fun openBox(): CommunicationResponse
}
