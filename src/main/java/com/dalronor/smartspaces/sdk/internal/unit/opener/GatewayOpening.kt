/*
 * Acts as the GATT callback for one opening exchange. On connection it finds the first writable
 * characteristic of the advertised service, writes the message, and blocks until the write
 * callback reports or the wait times out. Any problem is thrown as GattException. The final
 * onSuccess or onFailure completes outcome, which OpenerFactory awaits.
 */
package com.dalronor.smartspaces.sdk.internal.unit.opener

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.exception.GattException
import com.dalronor.smartspaces.sdk.internal.ble.gatt.GattCallback
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Hands a gateway the backend's opening message: it is written to the writable characteristic of
 * the service the gateway advertises, and the gateway's answer to the write is the [outcome].
 */
internal class GatewayOpening(private val message: ByteArray, private val answerMillis: Long) : GattCallback {
    val outcome = CompletableDeferred<Result<Unit>>()

    /**
     * Released by onCharacteristicWrite; onConnected waits on it for at most answerMillis.
     */
    private val answered = CountDownLatch(1)
    /**
     * Volatile because the callback thread writes the write status and the thread blocked in
     * onConnected reads it. The initial failure value is only read after the latch has been
     * released.
     */
    @Volatile
    private var answer = BluetoothGatt.GATT_FAILURE

    override fun onConnected(gatt: BluetoothGatt) {
        val characteristic = gatt.getService(BleServiceId.TapKey.uuid.uuid)?.characteristics
            ?.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 }
            ?: throw GattException("no gateway service on ${gatt.device.address}", BluetoothGatt.GATT_FAILURE)
        // This overload returns a BluetoothStatusCodes code, which is carried into the exception
        // when it is not SUCCESS.
        val written = gatt.writeCharacteristic(characteristic, message, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
        if (written != BluetoothStatusCodes.SUCCESS) throw GattException("message not written", written)
        if (!answered.await(answerMillis, TimeUnit.MILLISECONDS)) throw GattException("no answer", BluetoothGatt.GATT_FAILURE)
        if (answer != BluetoothGatt.GATT_SUCCESS) throw GattException("opening refused", answer)
    }

    override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) {
        answer = status
        answered.countDown()
    }

    override fun onSuccess() {
        // complete ignores later calls, so only the first outcome counts.
        outcome.complete(Result.Success(Unit))
    }

    override fun onFailure(exception: GattException) {
        outcome.complete(Result.Error(exception))
    }
}
