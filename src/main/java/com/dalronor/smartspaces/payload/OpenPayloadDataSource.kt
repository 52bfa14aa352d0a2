/*
 * A PayloadDataSource holding the user and device ID sources, as built by
 * PayloadDataSourceFactoryImpl.getOpenPayloadDataSource.
 */
package com.dalronor.smartspaces.payload

import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.user.UserIdDataSource

class OpenPayloadDataSource(
    private val userIdDataSource: UserIdDataSource,
    private val deviceIdDataSource: DeviceIdDataSource
) : PayloadDataSource {

    companion object
}
