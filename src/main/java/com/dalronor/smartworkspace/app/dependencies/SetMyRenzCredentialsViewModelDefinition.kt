/*
 * Builds SetMyRenzCredentialsViewModel from the MyRenzCredentialsRepository held by the resolving
 * scope.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.myrenz.MyRenzCredentialsRepository
import com.dalronor.smartworkspace.app.screens.settings.myrenz.SetMyRenzCredentialsViewModel

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object SetMyRenzCredentialsViewModelDefinition :
    (Scope, DefinitionParameters) -> SetMyRenzCredentialsViewModel {
    /**
     * The repository is its only dependency, and any definition parameters passed are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        SetMyRenzCredentialsViewModel(scope.get(MyRenzCredentialsRepository::class))
}
