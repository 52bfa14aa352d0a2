/*
 * Builds the AlarmDataSource for the Koin container. It resolves a UserManager and a GraphQl
 * client from the scope and hands them to AlarmDataSourceProvider, together with the build
 * configuration given to the constructor. It then returns the provider's alarmDataSource.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSource
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSourceProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AlarmDataSourceDefinition(
    private val buildConfiguration: BuildConfiguration
) : Function2<Scope, DefinitionParameters, AlarmDataSource> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AlarmDataSource {
        val userManager : UserManager = scope.get()
        val graphQl: GraphQl = scope.get()
        return AlarmDataSourceProvider(buildConfiguration, userManager, graphQl).alarmDataSource
    }
}
