/*
 * Keeps the device id under one key of a SharedPreferenceDataSource.
 */
package com.dalronor.smartspaces.data.device

import com.dalronor.smartspaces.data.SharedPreferenceDataSource

/**
 * Only touches "key_deviceid", leaving other entries in the shared file alone.
 */
class SharedPreferenceDeviceIdDataSource(
    private val sharedPreferenceDataSource: SharedPreferenceDataSource
) : DeviceIdDataSource {
    override fun getDeviceId(): String? = sharedPreferenceDataSource.getString("key_deviceid")

    override fun putDeviceId(deviceId: String) {
        // Writes under the same key each time, so a second put replaces the first id.
        sharedPreferenceDataSource.putString("key_deviceid", deviceId)
    }

    override fun clear() {
        // Removes only this key, not the whole store.
        sharedPreferenceDataSource.remove("key_deviceid")
    }
}
