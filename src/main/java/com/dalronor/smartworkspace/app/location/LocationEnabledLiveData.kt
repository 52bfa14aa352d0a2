package com.dalronor.smartworkspace.app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.LiveData

/**
 * Whether location is switched on, followed while observed, like BluetoothEnabledLiveData.
 */
class LocationEnabledLiveData(
    private val context: Context,
    private val locationManager: LocationManager
) : LiveData<Boolean?>() {

    init {
        updateLocationState()
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateLocationState()
        }
    }

    private fun updateLocationState() {
        val isLocationOn = LocationManagerCompat.isLocationEnabled(locationManager)
        if (isLocationOn != value) {
            value = isLocationOn
        }
    }

    override fun onActive() {
        super.onActive()
        updateLocationState()
        context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(receiver)
    }
}
