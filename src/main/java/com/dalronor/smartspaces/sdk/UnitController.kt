/*
 * Declares four things: the unit listing as a Flow, the root units as one suspend Result, two ways
 * to open a unit as LiveData of Response with OpeningProgress steps, and, through
 * UnitControllerLiveData, the controller's Status.
 */
package com.dalronor.smartspaces.sdk

import androidx.lifecycle.LiveData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.domain.internal.bluetooth.Reason
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Openable
import kotlinx.coroutines.flow.Flow

/**
 * The user's units joined with what the Bluetooth scanner sees, and their opening.
 */
interface UnitController : UnitControllerLiveData {

    fun getUnits(availabilityFilter: Availability, sorting: Sorting, type: IotUnit.Type): Flow<List<IotUnit>>

    suspend fun getRootUnits(): Result<List<DalronorUnit.RootUnit>>

    /**
     * The two open calls differ only in how the target is named: an Openable here, a bare unit id
     * in openAsLiveData.
     */
    fun openLiveData(openable: Openable, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>>

    fun openAsLiveData(unitId: String, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>>

    /**
     * ScannerStopped is a data class, so two stops with equal reasons compare equal; the other two
     * cases are singletons.
     */
    sealed class Status {
        /** logged in and scanning */
        object Ready : Status()

        /** waiting for the login or the BlueID SDK */
        object Initializing : Status()

        /** the scanner does not run; [reason] tells why when known */
        data class ScannerStopped(val reason: Reason?) : Status()
    }
}
