/*
 * Assembles SettingsViewModel from six collaborators, all fetched by class from the resolving
 * scope: PIN input, build configuration, user manager, shared preferences, push-token deletion and
 * animation settings.
 */
package com.dalronor.smartworkspace.app.dependencies

import com.dalronor.core.BuildConfiguration
import com.dalronor.core.animation.AnimationRepository
import com.dalronor.core.firebase.DeletePushTokenUseCase
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.screens.settings.SettingsViewModel
import com.dalronor.util.provider.SharedPreferenceProvider

import org.koin.core.parameter.DefinitionParameters

import org.koin.core.scope.Scope

internal object SettingsViewModelDefinition : (Scope, DefinitionParameters) -> SettingsViewModel {
    /**
     * Arguments must follow the constructor's order, so changing that signature means reordering
     * these lookups. Any one of the six that is missing from the scope makes this resolution fail.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        SettingsViewModel(
            scope.get(PinInput::class),
            scope.get(BuildConfiguration::class),
            scope.get(UserManager::class),
            scope.get(SharedPreferenceProvider::class),
            scope.get(DeletePushTokenUseCase::class),
            scope.get(AnimationRepository::class)
        )
}
