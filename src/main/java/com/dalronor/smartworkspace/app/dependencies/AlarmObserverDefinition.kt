/*
 * Creates the AlarmObserver that passes alarm query results to the alarm scheduler. It resolves
 * the AlarmDataSource, takes its liveData and pairs it with the process-wide lifecycle owner. It
 * then resolves the build configuration and an AlarmScheduler from the scope, so the data source
 * and the scheduler must both be registered before this definition runs.
 */
package com.dalronor.smartworkspace.app.dependencies

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.apollo.alarm.AlarmQuery
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSource
import com.dalronor.smartworkspace.app.screens.alarm.AlarmObserver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AlarmObserverDefinition : Function2<Scope, DefinitionParameters, AlarmObserver> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AlarmObserver {
        val alarmDataSource :AlarmDataSource = scope.get()
        val alarmQueryData : LiveData<AlarmQuery.Data> = alarmDataSource.liveData
        // the observer lives as long as the whole app process
        val processLifecycleOwner: LifecycleOwner = ProcessLifecycleOwner.get()

        val buildConfiguration : BuildConfiguration = scope.get()
        val scheduler: AlarmScheduler = scope.get()
        return AlarmObserver(
            alarmQueryData,
            processLifecycleOwner,
            buildConfiguration,
            scheduler
        )
    }
}
