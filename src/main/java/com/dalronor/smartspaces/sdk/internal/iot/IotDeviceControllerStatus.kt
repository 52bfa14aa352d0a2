/*
 * Reports the IoT controller ready only while the shared user status currently holds Ready; an
 * unset status counts as not ready.
 */
package com.dalronor.smartspaces.sdk.internal.iot

import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.sdk.UserManager

/**
 * IoT devices can be read only while the user is logged in.
 */
internal class IotDeviceControllerStatus(private val userStatus: ObservableData<UserManager.Status>) {
    fun isReady(): Boolean = userStatus.value == UserManager.Status.Ready
}
