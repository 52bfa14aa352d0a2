/*
 * Reports once per collection whether device location is on.
 */
package com.dalronor.smartspaces.blescanner.detector.location

import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.dalronor.util.provider.BuildVersionProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface LocationServiceDetector {
    /**
     * Whether location services are on, read when collected.
     */
    fun state(): Flow<Boolean>
}

class LocationServiceDetectorImpl(
    private val context: Context,
    private val buildVersionProvider: BuildVersionProvider
) : LocationServiceDetector {
    override fun state(): Flow<Boolean> = flow {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        emit(
            when {
                // A missing LocationManager counts as off.
                locationManager == null -> false
                // From Android 9 the single system switch is read. Earlier versions count location
                // as on when the GPS or the network provider is enabled.
                buildVersionProvider.supportsSdkVersion(Build.VERSION_CODES.P) -> locationManager.isLocationEnabled
                else -> locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        )
    }
}
