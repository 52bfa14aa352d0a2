package com.dalronor.smartspaces.domain.postbox.internal

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials

/**
 * Interact with one or multiple bluetooth devices
 */
internal interface PostBoxInteractor {

    fun init(application: Application, useMockedService: Boolean, createNotificationChannel: Boolean)

    /**
     * - Connect to device
     *
     * @param bluetoothDevice to connect
     */
    suspend fun connect(bluetoothDevice: BluetoothDevice): Result<Unit>

    /**
     * Counterpart of init. It accepts any Context, whereas init requires the Application.
     */
    fun shutdown(context: Context)

    /**
     * Authenticate with PEQ, KEQ and RN4
     */
    suspend fun authenticate(postBoxCredentials: PostBoxCredentials): Result<Unit>

    /**
     * Open card box
     *
     * @return open result
     */
    suspend fun open(): Result<Unit>
}
