/*
 * Turns the callback style of MyRenzSdk into suspending calls. Each request first installs
 * one-shot callbacks on the shared MyRenzBleServiceCallback, then fires the SDK call and resumes
 * from whichever callback fires first. Setup and portal calls go through MyRenzWrapper, and the
 * rest call MyRenzSdk directly. Since each callback sits in a single field, requests must not
 * overlap.
 */
package com.dalronor.smartspaces.myrenz

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.renz.myrenzbox.MyRenzSdk
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * [MyRenz] over the SDK: each suspending call sends one request and waits for the service's answer
 * (or its communication error).
 */
internal class MyRenzController(
    private val wrapper: MyRenzWrapper,
    private val callback: MyRenzBleServiceCallback,
    private val settings: MyRenzSettings
) : MyRenz {

    override fun init(application: Application) {
        wrapper.init(application, settings.apiKey)
    }

    override fun setEnvironment(environment: MyRenzPortalEnvironment) {
        wrapper.usePortalEnvironment(environment.toPortalEnvironment(), null)
    }

    /**
     * A communication error also ends this wait and is wrapped the same way, so it reads as not
     * authenticated unless that response is OK.
     */
    override suspend fun authenticate(username: String, password: String): AuthenticationResponse =
        AuthenticationResponse(awaitResponse({ callback.deviceAuthorizationCallback = it }) {
            MyRenzSdk.authenticate(username, password)
        })

    override fun revokeAuthentication() {
        wrapper.portalRemoveAuthentication()
    }

    /**
     * Only an active-device event resumes this call; no communication-error callback is installed
     * here.
     */
    override suspend fun connect(bluetoothDevice: BluetoothDevice): Device = suspendCancellableCoroutine { continuation ->
        callback.activeDeviceCallback = object : ActiveDeviceCallback {
            override fun onActiveDeviceChanged(device: Device) {
                // Cleared first so that later device events miss this finished waiter; isActive
                // skips a continuation that is already cancelled or resumed.
                callback.activeDeviceCallback = null
                if (continuation.isActive) continuation.resume(device)
            }
        }
        MyRenzSdk.connect(bluetoothDevice)
    }

    override fun manualDisconnect() {
        MyRenzSdk.disconnect()
    }

    override fun bindService(context: Context, useMockedService: Boolean, createNotificationChannel: Boolean) {
        MyRenzSdk.bindService(context, callback)
    }

    override fun unbindService(context: Context) {
        MyRenzSdk.unbindService(context)
    }

    /**
     * The pickup event is reshaped into the DeviceAuthorizationCallback form that awaitResponse
     * installs. Null clears the pickup field, so the cleanup in done covers it too.
     */
    override suspend fun openBox(): CommunicationResponse =
        awaitResponse({ setter ->
            callback.devicePickupCallback = setter?.let {
                object : DevicePickupCallback {
                    override fun onItemPickedUp(response: CommunicationResponse, itemIndex: Int, firstState: Boolean, secondState: Boolean) =
                        it.onDeviceAuthorized(response)
                }
            }
        }) { MyRenzSdk.openBox() }

    /**
     * Sets the answer callback through [install], runs [request], and waits for that answer or a
     * communication error, whichever comes first.
     */
    private suspend fun awaitResponse(
        install: (DeviceAuthorizationCallback?) -> Unit,
        request: () -> Unit
    ): CommunicationResponse = suspendCancellableCoroutine { continuation ->
        val done = { response: CommunicationResponse ->
            install(null)
            callback.communicationErrorCallback = null
            if (continuation.isActive) continuation.resume(response)
        }
        // done clears both fields before resuming, so the first answer wins and a late one finds
        // no callback.
        install(object : DeviceAuthorizationCallback {
            override fun onDeviceAuthorized(response: CommunicationResponse) = done(response)
        })
        callback.communicationErrorCallback = object : CommunicationErrorCallback {
            override fun onCommunicationError(response: CommunicationResponse) = done(response)
        }
        // Sent after both callbacks are set, so an answer delivered synchronously inside the
        // request is still caught.
        request()
    }
}
