/*
 * Picks one AlarmScheduler while the provider is constructed and keeps it in a read-only property,
 * so every read returns that same instance.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import android.content.Context
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.core.BuildConfiguration

/**
 * Provide the AlarmScheduler based on whether the BuildConfiguration has the alarm feature enabled
 */
class AlarmSchedulerProvider constructor(
    context: Context,
    alarmNotification: AlarmNotification,
    factory: AlarmScheduler.Factory,
    buildConfiguration: BuildConfiguration
) {
    val alarmScheduler: AlarmScheduler = if (buildConfiguration.hasAlarmFeatureEnabled) {
        // The callback passes only the alarm id on to AlarmNotification and discards its other
        // three arguments.
        factory.get(context, 10000) { _, id, _, _ ->
            alarmNotification.sendAlarmNotification(id)
        }
    } else {
        AlarmNoOpScheduler()
    }
}
