/*
 * Creates ChangePasswordViewModel from the UserManager and Resources held by the resolving scope.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.content.res.Resources

import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.screens.password.ChangePasswordViewModel

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object ChangePasswordViewModelDefinition : (Scope, DefinitionParameters) -> ChangePasswordViewModel {
    /**
     * Resources is looked up by type, so whichever Resources definition is registered, such as the
     * Application-backed one in ResourcesDefinition, is what this view model receives.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        ChangePasswordViewModel(
            scope.get(UserManager::class),
            scope.get(Resources::class)
        )
}
