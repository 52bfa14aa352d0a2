/*
 * Reports whether the app holds the fine location permission.
 */
package com.dalronor.smartspaces.blescanner.detector.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface LocationPermissionDetector {
    /**
     * Whether the app may scan, read when collected: Android grants scan results only with the
     * fine location permission.
     */
    fun state(): Flow<Boolean>
}

class LocationPermissionDetectorImpl(private val context: Context) : LocationPermissionDetector {
    override fun state(): Flow<Boolean> = flow {
        // Emits once and completes, so a permission granted later is not seen by this collection;
        // collecting again reads it anew.
        emit(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }
}
