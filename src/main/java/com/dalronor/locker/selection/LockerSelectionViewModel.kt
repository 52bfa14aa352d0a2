/*
 * Combines the user's explicit pick with the live group list to decide which group to offer, then
 * asks the booking manager how to show it. The offered group flows from a mediator into the name
 * and, through switchMap, into a coroutine that checks that group's lockers; each new offered
 * group starts a new check.
 */
package com.dalronor.locker.selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalronor.core.view.ViewModelResult
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.lockerGroups
import com.dalronor.locker.toLockerGroupSelection
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.UnitController

/**
 * The locker group offered: the one the user chose in the group list, else the nearest one in
 * reach; shown as available while one of its lockers is free now.
 */
class LockerSelectionViewModel(
    userSelectionResult: ViewModelResult<LockerSelectionResult>,
    unitController: UnitController,
    private val bookingManager: BookingManager
) : ViewModel() {

    sealed class Visibility {
        object ShowAvailable : Visibility()
        object ShowUnavailable : Visibility()
        object Hidden : Visibility()
    }

    /**
     * Mirrors the offered group for synchronous callers; it is rewritten on every update, even
     * when the LiveData keeps its value.
     */
    var selection: LockerGroupSelection? = null
        private set

    private val offered = MediatorLiveData<LockerGroupSelection?>().apply {
        val groups = lockerGroups(unitController)
        // A value from either source runs the same recomputation; the user's pick always wins over
        // the first nearby group, and an unchanged result is not emitted again.
        val update = { _: Any? ->
            selection = userSelectionResult.data.value?.group
                ?: groups.value?.firstOrNull { it.isNearby }?.toLockerGroupSelection()
            if (value != selection) value = selection
        }
        addSource(userSelectionResult.data, update)
        addSource(groups, update)
    }

    val unitName: LiveData<String> = Transformations.map(offered) { it?.name.orEmpty() }

    /**
     * switchMap detaches the previous liveData block when the offered group changes, so a check
     * for an earlier group never reaches the visibility.
     */
    val visibility: LiveData<Visibility> = Transformations.switchMap(offered) { group ->
        liveData {
            emit(
                when {
                    // With no pick and no nearby group the offer is hidden and no bookings are
                    // queried.
                    group == null -> Visibility.Hidden
                    hasFreeLocker(group) -> Visibility.ShowAvailable
                    else -> Visibility.ShowUnavailable
                }
            )
        }
    }

    /** True when a locker of [group] has no booking now, or when that can't be told (booking will). */
    private suspend fun hasFreeLocker(group: LockerGroupSelection): Boolean {
        val now = System.currentTimeMillis()
        // Queried as of the current time; a result without data returns true before any locker is
        // examined.
        val lockers = bookingManager.getBookableUnits(group.id, PageConfig(null, null), DateTimeConverter.toIso8601(now))
            .dataOrNull?.items ?: return true
        // A locker is free when none of its unavailable times covers now, and a missing end counts
        // as open-ended. With now = 500, a slot from 400 with no end blocks the locker, while one
        // from 400 to 500 does not, since the end is exclusive.
        return lockers.any { locker -> locker.unavailableTimes.none { it.startsAt <= now && (it.endsAt ?: Long.MAX_VALUE) > now } }
    }
}
