/*
 * Creates payload data sources from the user and device ID sources it is built with.
 */
package com.dalronor.smartspaces.payload

import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.user.UserIdDataSource

class PayloadDataSourceFactoryImpl(
    private val userIdDataSource: UserIdDataSource,
    private val deviceIdDataSource: DeviceIdDataSource
) : PayloadDataSourceFactory {

    /**
     * Each call returns a new OpenPayloadDataSource, and all of them share the same two ID
     * sources.
     */
    override fun getOpenPayloadDataSource(): PayloadDataSource =
        OpenPayloadDataSource(userIdDataSource, deviceIdDataSource)

}
