/*
 * Binds the Navigator interface to a new NavigatorImpl, built without any scope lookups.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.Navigator
import com.dalronor.smartworkspace.app.NavigatorImpl

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object NavigatorDefinition : (Scope, DefinitionParameters) -> Navigator {
    /**
     * A new NavigatorImpl is constructed on each invocation.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = NavigatorImpl()
}
