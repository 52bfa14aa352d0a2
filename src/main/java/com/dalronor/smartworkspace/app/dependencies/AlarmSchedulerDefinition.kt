/*
 * Assembles the AlarmScheduler. An AlarmNotification is built from the resolved Resources and
 * NotificationWrapper. AlarmSchedulerProvider then combines it with the Application,
 * AlarmScheduler.Factory and the constructor's build configuration, and the scheduler it exposes
 * is returned.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import android.content.res.Resources
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartworkspace.app.screens.alarm.AlarmNotification
import com.dalronor.smartworkspace.app.screens.alarm.AlarmSchedulerProvider
import com.dalronor.smartworkspace.app.screens.alarm.NotificationWrapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AlarmSchedulerDefinition(
    private val buildConfiguration: BuildConfiguration
) : Function2<Scope, DefinitionParameters, AlarmScheduler> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AlarmScheduler {
        val resources: Resources = scope.get()
        val notificationWrapper: NotificationWrapper = scope.get()
        // A new AlarmNotification is built on every invocation of this definition rather than
        // resolved from the scope.
        val alarmNotification = AlarmNotification(resources, notificationWrapper)
        val application: Application = scope.get()
        return AlarmSchedulerProvider(
            application,
            alarmNotification,
            AlarmScheduler.Factory,
            buildConfiguration
        ).alarmScheduler
    }
}
