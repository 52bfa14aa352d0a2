/*
 * Builds one GATT transport per device and queues its run step on one shared background thread,
 * between a 1 s and a 3 s pause. Transports therefore run one at a time, in call order.
 */
package com.dalronor.smartspaces.sdk.internal.ble.gatt

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class GattManager(c: Context) {

    private val context = c.applicationContext
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // Pauses run on the single-thread executor before and after each transport
    private val coolUp = Runnable { Thread.sleep(1000) }
    private val coolDown = Runnable { Thread.sleep(3000) }

    fun open(
            device: BluetoothDevice,
            callback: GattCallback,
            retry: RetrySettings,
            timeout: TimeoutSettings
    ): GattTransport {
        val transport = GattTransport(context, device, callback, retry, timeout)
        executor.execute(coolUp)
        executor.execute(transport.run)
        executor.execute(coolDown)
        // Returned at once, before it has run; its run step executes later, after all earlier
        // queued work.
        return transport
    }
}
