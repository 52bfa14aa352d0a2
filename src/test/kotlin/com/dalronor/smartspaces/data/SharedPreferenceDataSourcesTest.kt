/*
 * Builds its own Koin graph from the utils and data modules and checks two things: the device id
 * and user id data sources persist to one SharedPreferences file, and clearing one of them leaves
 * the other's value in place.
 */
package com.dalronor.smartspaces.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.smartspaces.data.koin.DataKoinModule
import com.dalronor.smartspaces.data.user.UserIdDataSource
import com.dalronor.util.koin.UtilsKoinModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceDataSourcesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets its own koinApplication rather than a globally started one, so tests
     * do not share Koin state.
     */
    private val koin = koinApplication {
        modules(UtilsKoinModule.module(context), DataKoinModule.module(context))
    }.koin

    /**
     * Reads straight from the preferences file, bypassing the data sources, so the assertions see
     * what was actually written; it returns null when the key is absent.
     */
    private fun stored(key: String) = context.getSharedPreferences("data_sharedPref", Context.MODE_PRIVATE).getString(key, null)

    @Test
    fun deviceIdIsStoredReadAndCleared() {
        val deviceIds = koin.get<DeviceIdDataSource>()
        assertNull(deviceIds.deviceId)
        deviceIds.putDeviceId("device-1")
        assertEquals("device-1", deviceIds.deviceId)
        // After clear, the getter returns null again, just as it did before any put.
        deviceIds.clear()
        assertNull(deviceIds.deviceId)
    }

    @Test
    fun userIdAndDeviceIdShareTheFileButClearSeparately() {
        val deviceIds = koin.get<DeviceIdDataSource>()
        val userIds = koin.get<UserIdDataSource>()
        deviceIds.putDeviceId("device-1")
        userIds.putUserId("user-1")
        assertEquals("user-1", stored("key_userid"))
        // Clearing user ids removes only key_userid, and the device id written earlier to the same
        // file must survive.
        userIds.clear()
        assertNull(stored("key_userid"))
        assertEquals("device-1", deviceIds.deviceId)
    }
}
