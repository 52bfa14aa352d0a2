/*
 * Reports whether the device has a connected active network, using the system ConnectivityManager.
 */
package com.dalronor.core.provider

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

class ConnectivityProviderImpl(
    context: Context
) : ConnectivityProvider {

    /**
     * Null when the service is unavailable; isNetworkAvailable then returns false.
     */
    private val connectivityManager: ConnectivityManager? =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)

    @Suppress("DEPRECATION")
    override fun isNetworkAvailable(): Boolean {
        val networkInfo = connectivityManager?.getActiveNetworkInfo()

        return networkInfo != null && networkInfo.isConnected
    }
}
