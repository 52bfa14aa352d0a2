/*
 * Builds UsernameViewModel from a UserManager, a ConnectivityProvider and
 * RegisterFirebaseDeviceTokenUseCase, all resolved from the scope. These are the same three
 * dependencies, in the same order, as in ExternalIdentifierLoginViewModelDefinition.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.provider.ConnectivityProvider
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.login.internal.UsernameViewModel
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsernameViewModelDefinition : Function2<Scope, DefinitionParameters, UsernameViewModel> {

    /**
     * The definition parameters are ignored, so each instance depends only on what the container
     * already holds.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): UsernameViewModel {
        val userManager: UserManager = scope.get()
        val connectivityProvider = scope.get<ConnectivityProvider>()
        val registerFirebaseDeviceTokenUseCase = scope.get<RegisterFirebaseDeviceTokenUseCase>()
        return UsernameViewModel(userManager, connectivityProvider, registerFirebaseDeviceTokenUseCase)
    }
}
