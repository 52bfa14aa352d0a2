/*
 * Builds NonEmptyIconsData.Factory from the unit controller, booking manager, user manager and
 * build configuration. It also passes the alarm query liveData taken from the resolved
 * AlarmDataSource.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.main.NonEmptyIconsData
import com.dalronor.smartworkspace.app.screens.alarm.AlarmDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NonEmptyIconsDataFactoryDefinition : Function2<Scope, DefinitionParameters, NonEmptyIconsData.Factory> {

    override fun invoke(scope: Scope, params: DefinitionParameters): NonEmptyIconsData.Factory {
        // Only the data source's liveData is handed on, not the AlarmDataSource itself, so the
        // factory receives alarm results the same way AlarmObserver does.
        return NonEmptyIconsData.Factory(
            scope.get<UnitController>(),
            scope.get<BookingManager>(),
            scope.get<UserManager>(),
            scope.get<BuildConfiguration>(),
            scope.get<AlarmDataSource>().liveData
        )
    }
}
