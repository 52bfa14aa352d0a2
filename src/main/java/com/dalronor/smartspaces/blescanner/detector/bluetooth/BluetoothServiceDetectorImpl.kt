/*
 * Reports whether the default Bluetooth adapter is enabled, as a flow of booleans. A state flow
 * holds the current value, and a broadcast receiver rewrites it on each adapter state change. The
 * receiver is registered when the flow is first observed and unregistered when the last observer
 * leaves, so no broadcasts arrive while nobody listens.
 */
package com.dalronor.smartspaces.blescanner.detector.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.dalronor.util.couroutine.FlowObserver

import kotlinx.coroutines.flow.MutableStateFlow

class BluetoothServiceDetectorImpl(private val context: Context) : BluetoothServiceDetector {

    /**
     * A device with no Bluetooth adapter has a null default adapter, which counts as disabled
     * here.
     */
    override fun isBluetoothEnabled() = BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false

    private val stateFlow: MutableStateFlow<Boolean> = MutableStateFlow(isBluetoothEnabled())

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> stateFlow.value = isBluetoothEnabled()
            }
        }
    }

    private val flowObserver = object : FlowObserver<Boolean>() {
        override fun onFirstObservation() {
            // The value is refreshed before registering because adapter changes made while
            // unregistered were never received.
            stateFlow.value = isBluetoothEnabled()
            context.registerReceiver(broadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }

        override fun onLastObserverLeft() {
            try {
                context.unregisterReceiver(broadcastReceiver)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered, so ignore
            }
        }
    }

    override fun state() = flowObserver.observeFlow(stateFlow)

    companion object
}
