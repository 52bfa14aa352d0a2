/*
 * Turns the SDK's locker-box units into the list of groups offered to the user, and into a
 * Serializable value passed between screens as the "selection" argument. Example: given unit A
 * with no parent, B whose parent is A, and C whose parent is not in the list, the filter keeps A
 * and C and drops B. Each unit is checked against every other unit, so the cost grows with the
 * square of the count.
 */
package com.dalronor.locker

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import kotlinx.coroutines.flow.map
import java.io.Serializable

/**
 * A group of lockers: [id] is the unit a locker is booked in, [name] the one shown.
 */
data class LockerGroupSelection(val id: String, val name: String) : Serializable

/**
 * The user's locker groups, nearest first: the LOCKER_BOX units that do not lie in another one
 * (those are the lockers).
 */
internal fun lockerGroups(unitController: UnitController): LiveData<List<IotUnit>> =
    unitController.getUnits(Availability.All, Sorting.Distance, IotUnit.Type.LOCKER_BOX)
        .map { units -> units.filter { group -> units.none { it.unitId == group.parentId } } }
        .asLiveData()

internal fun IotUnit.toLockerGroupSelection() = LockerGroupSelection(unitId, displayName)
