/*
 * Resolves the Application and a NotificationManager from the scope and passes both to
 * NotificationWrapper. AlarmSchedulerDefinition then resolves that wrapper to build its
 * AlarmNotification.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import android.app.NotificationManager
import com.dalronor.smartworkspace.app.screens.alarm.NotificationWrapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationWrapperDefinition : Function2<Scope, DefinitionParameters, NotificationWrapper> {

    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationWrapper {
        val application: Application = scope.get()
        val notificationManager : NotificationManager = scope.get()
        return NotificationWrapper(application, notificationManager)
    }
}
