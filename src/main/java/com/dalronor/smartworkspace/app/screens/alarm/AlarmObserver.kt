package com.dalronor.smartworkspace.app.screens.alarm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.apollo.alarm.AlarmQuery
import com.dalronor.core.BuildConfiguration

/**
 * Schedules a notification for each of the user's alarms, alarmNotificationThresholdInMillis
 * before it goes off, and removes those of alarms that are gone.
 */
class AlarmObserver(
    alarms: LiveData<AlarmQuery.Data>,
    lifecycleOwner: LifecycleOwner,
    private val buildConfiguration: BuildConfiguration,
    private val alarmScheduler: AlarmScheduler
) {
    private var scheduledIds = emptySet<String>()

    init {
        alarms.observe(lifecycleOwner, ::onAlarms)
    }

    private fun onAlarms(data: AlarmQuery.Data) {
        data.alarms.forEach {
            alarmScheduler.schedule(it.id, it.activatesAt - buildConfiguration.alarmNotificationThresholdInMillis)
        }
        val ids = data.alarms.map { it.id }.toSet()
        (scheduledIds - ids).forEach(alarmScheduler::delete)
        scheduledIds = ids
    }
}
