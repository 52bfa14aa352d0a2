/*
 * Publishes whether the device's Bluetooth adapter is enabled as LiveData. The state is read from
 * the adapter at construction and on each activation. While observers are active, a registered
 * receiver pushes state-change broadcasts, and it is unregistered on inactivity.
 */
package com.dalronor.smartworkspace.app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData

class BluetoothEnabledLiveData(
    private val context: Context
) : LiveData<Boolean?>() {

    init {
        updateBluetoothState()
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            if (BluetoothAdapter.ACTION_STATE_CHANGED != action) return
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // Transitional states such as turning on count as off, so only STATE_ON yields true.
            val isBluetoothOn = when (state) {
                BluetoothAdapter.STATE_ON -> true
                else -> false
            }
            value = isBluetoothOn
        }
    }

    private fun isBluetoothOn(): Boolean {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        return defaultAdapter != null && defaultAdapter.isEnabled
    }

    private fun updateBluetoothState() {
        val isBluetoothOn = isBluetoothOn()
        // Value starts null, so the first call always sets it; later calls notify observers only
        // on a real change.
        if (isBluetoothOn != value) {
            value = isBluetoothOn
        }
    }

    override fun onActive() {
        super.onActive()
        // Broadcasts are missed while inactive, so the state is re-read before listening again.
        updateBluetoothState()
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(receiver)
    }
}
