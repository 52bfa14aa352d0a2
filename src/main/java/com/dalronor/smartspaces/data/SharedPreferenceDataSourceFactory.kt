/*
 * Builds the user-id and device-id data sources, each wrapping a new
 * SharedPreferenceDataSourceImpl opened on the same file name with encryption requested. Both
 * sources therefore read and write one shared store, so a key written through one is visible
 * through the other.
 */
package com.dalronor.smartspaces.data

import android.content.Context

import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.device.SharedPreferenceDeviceIdDataSource
import com.dalronor.smartspaces.data.user.SharedPreferenceUserIdDataSource
import com.dalronor.smartspaces.data.user.UserIdDataSource
import com.dalronor.util.provider.SharedPreferenceProvider

class SharedPreferenceDataSourceFactory(
    private val sharedPreferenceProvider: SharedPreferenceProvider
) : DataSourceFactory {
    /**
     * Each call returns a new wrapper and store handle. Callers that need one shared instance must
     * cache it, as the Koin module does with single.
     */
    override fun getDeviceIdDataSource(context: Context): DeviceIdDataSource =
        SharedPreferenceDeviceIdDataSource(
            SharedPreferenceDataSourceImpl(
                "data_sharedPref",
                sharedPreferenceProvider,
                true
            )
        )

    override fun getUserIdDataSource(context: Context): UserIdDataSource =
        SharedPreferenceUserIdDataSource(
            SharedPreferenceDataSourceImpl(
                "data_sharedPref",
                sharedPreferenceProvider,
                true
            )
        )
}
