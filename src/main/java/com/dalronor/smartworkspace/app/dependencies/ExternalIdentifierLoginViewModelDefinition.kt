/*
 * Builds ExternalIdentifierLoginViewModel by resolving a UserManager, a ConnectivityProvider and
 * RegisterFirebaseDeviceTokenUseCase from the scope. No call-time parameters are read, so each
 * instance depends only on what the container holds.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.provider.ConnectivityProvider
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.login.externalidentifier.ExternalIdentifierLoginViewModel
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExternalIdentifierLoginViewModelDefinition : Function2<Scope, DefinitionParameters, ExternalIdentifierLoginViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): ExternalIdentifierLoginViewModel {
        val userManager: UserManager = scope.get()
        val connectivityProvider = scope.get<ConnectivityProvider>()
        val registerFirebaseDeviceTokenUseCase = scope.get<RegisterFirebaseDeviceTokenUseCase>()
        // Koin's get fails at resolution if any of these three types is not registered.
        return ExternalIdentifierLoginViewModel(userManager, connectivityProvider, registerFirebaseDeviceTokenUseCase)
    }
}
