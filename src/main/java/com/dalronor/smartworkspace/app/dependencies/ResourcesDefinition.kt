/*
 * Makes the Application's Resources available through Koin, so other definitions can ask for
 * Resources directly.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import android.content.res.Resources

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object ResourcesDefinition : (Scope, DefinitionParameters) -> Resources {
    /**
     * Needs an Application registered in the scope; it is resolved by its reified type rather than
     * by a class argument.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        scope.get<Application>().resources
}
