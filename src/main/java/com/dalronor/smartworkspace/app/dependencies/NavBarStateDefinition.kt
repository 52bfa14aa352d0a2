/*
 * Provides NavBarState by constructing a new NavBarStateImpl with no dependencies. Whether that
 * instance is shared depends on how this definition is registered.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.NavBarState
import com.dalronor.smartworkspace.app.NavBarStateImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NavBarStateDefinition : Function2<Scope, DefinitionParameters, NavBarState> {

    override fun invoke(scope: Scope, params: DefinitionParameters): NavBarState {
        return NavBarStateImpl()
    }
}
