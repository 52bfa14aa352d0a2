/*
 * Combines several LiveData sources into one set of tabs whose icons should be marked. Each
 * enabled tab is tracked against its own source, and whenever a source reports whether it has
 * content, the shared set is updated and published again. Factory chooses which tabs to track from
 * the configuration, so a tab that is not configured never appears. As MediatorLiveData does, the
 * sources are observed only while the result has active observers.
 */
package com.dalronor.smartworkspace.app.activities.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.dalronor.apollo.alarm.AlarmQuery
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.TabType
import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartworkspace.app.tab.AlarmTab
import com.dalronor.smartworkspace.app.tab.DoorTab
import com.dalronor.smartworkspace.app.tab.LockerTab
import com.dalronor.smartworkspace.app.tab.RoomsTab

/**
 * The configured tabs that have something for the logged-in user: doors or lockers among the units,
 * bookings, alarms. The main screen marks their icons.
 */
class NonEmptyIconsData private constructor() : MediatorLiveData<Set<TabType>>() {

    /**
     * A mutable working set shared by all sources; observers only ever receive copies of it.
     */
    private val nonEmpty = mutableSetOf<TabType>()

    private fun <T> track(tab: TabType, source: LiveData<T>, hasContent: (T?) -> Boolean) {
        addSource(source) {
            // add and remove return whether the set changed, so a repeated report publishes
            // nothing, but the first report always publishes, even an empty set. Example: doors
            // first report [], so nothing is removed, but value is null and {} is published.
            // Lockers then report two units, add returns true, and {LockerTab} is published.
            val changed = if (hasContent(it)) nonEmpty.add(tab) else nonEmpty.remove(tab)
            if (changed || value == null) value = nonEmpty.toSet()
        }
    }

    class Factory(
        private val unitController: UnitController,
        private val bookingManager: BookingManager,
        private val userManager: UserManager,
        private val buildConfiguration: BuildConfiguration,
        private val alarms: LiveData<AlarmQuery.Data>
    ) {
        fun create(): LiveData<Set<TabType>> = NonEmptyIconsData().apply {
            val tabs = buildConfiguration.tabs
            if (DoorTab in tabs) {
                track(DoorTab, units(IotUnit.Type.DOOR)) { !it.isNullOrEmpty() }
            }
            if (LockerTab in tabs) {
                track(LockerTab, units(IotUnit.Type.LOCKER_BOX)) { !it.isNullOrEmpty() }
            }
            if (RoomsTab in tabs) {
                // A missing result or missing data counts as no bookings.
                track(RoomsTab, bookingManager.myBookingsLiveData) { it?.data?.isNotEmpty() == true }
            }
            // The alarm tab is tracked only when it is configured and the alarm feature is
            // switched on.
            if (AlarmTab in tabs && buildConfiguration.hasAlarmFeatureEnabled) {
                track(AlarmTab, alarms) { !it?.alarms.isNullOrEmpty() }
            }
        }

        /**
         * Takes all units, whatever their availability and unsorted, of the given type. asLiveData
         * collects the flow only while the LiveData is observed.
         */
        private fun units(type: IotUnit.Type): LiveData<List<IotUnit>> =
            unitController.getUnits(Availability.All, Sorting.None, type).asLiveData()
    }
}
