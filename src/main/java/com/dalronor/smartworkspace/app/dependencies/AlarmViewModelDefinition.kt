/*
 * Builds an AlarmViewModel for Koin from one String that the caller passes at resolve time, plus
 * four dependencies looked up in the resolving scope.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.alarms.AlarmScheduler
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSource
import com.dalronor.smartworkspace.app.screens.alarm.AlarmViewModel

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object AlarmViewModelDefinition : (Scope, DefinitionParameters) -> AlarmViewModel {
    /**
     * The String must be passed as parameter 0 when this definition is resolved. The other four
     * arguments are fetched by class, so GraphQl, AlarmDataSource, AlarmScheduler and
     * BuildConfiguration must already be resolvable in this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        AlarmViewModel(
            // first definition parameter: the id of the item to scroll to
            parameters.elementAt<String>(0, String::class),
            scope.get(GraphQl::class),
            scope.get(AlarmDataSource::class),
            scope.get(AlarmScheduler::class),
            scope.get(BuildConfiguration::class)
        )
}
