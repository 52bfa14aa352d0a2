/*
 * Creates the device id and user id data sources, each bound to a given Context.
 */
package com.dalronor.smartspaces.data

import android.content.Context
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.user.UserIdDataSource

interface DataSourceFactory {
    fun getDeviceIdDataSource(context: Context): DeviceIdDataSource

    fun getUserIdDataSource(context: Context): UserIdDataSource
}
