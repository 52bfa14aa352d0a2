/*
 * Builds ExternalOAuthLoginViewModel from three scope dependencies: UserManager, Android Resources
 * and RegisterFirebaseDeviceTokenUseCase. Unlike the identifier and username login definitions, it
 * takes Resources where those take a ConnectivityProvider.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.login.oauth.ExternalOAuthLoginViewModel
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExternalOAuthLoginViewModelDefinition : Function2<Scope, DefinitionParameters, ExternalOAuthLoginViewModel> {

    /**
     * The definition parameters are ignored, so callers need pass none.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ExternalOAuthLoginViewModel {
        val userManager: UserManager = scope.get()
        val resources = scope.get<Resources>()
        val registerFirebaseDeviceTokenUseCase = scope.get<RegisterFirebaseDeviceTokenUseCase>()
        return ExternalOAuthLoginViewModel(userManager, resources, registerFirebaseDeviceTokenUseCase)
    }
}
