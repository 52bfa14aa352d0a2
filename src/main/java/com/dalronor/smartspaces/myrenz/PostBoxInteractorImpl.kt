/*
 * Maps the answers of the MyRenz facade onto Result: a device that is not ready, a failed
 * authentication or a Failed open becomes Result.Error with the response's message. Setup and
 * teardown mirror each other: SDK init then service binding on the way in, disconnect then
 * unbinding on the way out.
 */
package com.dalronor.smartspaces.myrenz

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxInteractor

internal class PostBoxInteractorImpl(private val myRenz: MyRenz) : PostBoxInteractor {

    /**
     * [useMockedService] and [createNotificationChannel] go to the service binding: a mocked service, and a notification
     * channel of its own.
     */
    override fun init(application: Application, useMockedService: Boolean, createNotificationChannel: Boolean) {
        myRenz.init(application)
        myRenz.bindService(application, useMockedService, createNotificationChannel)
    }

    override suspend fun connect(bluetoothDevice: BluetoothDevice): Result<Unit> {
        val device = myRenz.connect(bluetoothDevice)
        // Suspends until the facade reports the active device; any status other than Ready yields
        // its message as the error.
        return if (device.isReady) Result.Success(Unit) else Result.Error(device.status.message)
    }

    override fun shutdown(context: Context) {
        myRenz.manualDisconnect()
        myRenz.unbindService(context)
    }

    override suspend fun authenticate(postBoxCredentials: PostBoxCredentials): Result<Unit> {
        val response = myRenz.authenticate(postBoxCredentials.username, postBoxCredentials.password)
        return if (response.isAuthenticated) Result.Success(Unit) else Result.Error(response.response.message)
    }

    /**
     * The when lists OK and Failed with no else, so a new CommunicationResponse subtype stops this
     * from compiling.
     */
    override suspend fun open(): Result<Unit> = when (val response = myRenz.openBox()) {
        CommunicationResponse.OK -> Result.Success(Unit)
        is CommunicationResponse.Failed -> Result.Error(response.message)
    }
}
