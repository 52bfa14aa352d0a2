/*
 * Derives the group list screen's state from one group stream: the selections to show, a loading
 * flag and an empty flag, with the Bluetooth error flag passed through.
 */
package com.dalronor.locker.selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dalronor.core.BluetoothError
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.lockerGroups
import com.dalronor.locker.toLockerGroupSelection
import com.dalronor.smartspaces.sdk.SmartSpacesSdk

/**
 * The user's locker groups to choose from, nearest first; loading until they arrive, the error
 * view when there are none.
 */
class LockerGroupSelectionViewModel(sdk: SmartSpacesSdk, bluetoothError: BluetoothError) : ViewModel() {

    /**
     * One instance feeds all derived values, so they always describe the same list.
     */
    private val groups = lockerGroups(sdk.unitController)

    val lockerGroupSelections: LiveData<List<LockerGroupSelection>> =
        Transformations.map(groups) { list -> list.map { it.toLockerGroupSelection() } }

    /**
     * Starts true and turns false at the first list, empty or not, and never returns to true.
     */
    val isLoading: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        value = true
        addSource(groups) { value = false }
    }

    /**
     * Emits nothing before the first list; an empty list counts as loaded and as an error at once.
     */
    val showError: LiveData<Boolean> = Transformations.map(groups) { it.isEmpty() }

    val bluetoothError: LiveData<Boolean> = bluetoothError.liveData
}
