/*
 * Extends the gateway repository, so one reference gives the gateway messages together with the
 * unit, status, refresh and reporting members.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * What the SDK reads of the backend: the user's units, the login status, refreshes, the device's
 * statistics, gateway openings and BlueID lock details.
 */
interface BackendInterface : BackendDalronorGatewayRepository {

    /** The units of the latest successful listing; nothing until one arrived. */
    val units: ObservableData<List<IotUnit>>

    val status: ObservableData<BackendStatus>

    fun refresh(refresh: BackendRefresh)

    fun postStatistics(statistics: Statistics)

    fun postBlueIdDeviceDetails(lockId: String, batteryStatus: String)
}
