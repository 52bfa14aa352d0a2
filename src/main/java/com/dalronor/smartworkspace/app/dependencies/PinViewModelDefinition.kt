/*
 * Builds PinViewModel with a mode chosen by the caller and four scope dependencies: PinInput,
 * Application, UserManager and LockedState.
 */
package com.dalronor.smartworkspace.app.dependencies

import android.app.Application
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.activities.pin.PinViewModel
import com.dalronor.smartworkspace.app.utils.LockedState
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PinViewModelDefinition : Function2<Scope, DefinitionParameters, PinViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): PinViewModel {
        // The mode is read from the first definition parameter, so each injection site decides
        // which mode the view model gets.
        val mode: PinViewModel.Modes = params.component1()
        val pinInput: PinInput = scope.get()
        val application = scope.get<Application>()
        val userManager = scope.get<UserManager>()
        val lockedState = scope.get<LockedState>()
        return PinViewModel(pinInput, application, userManager, lockedState, mode)
    }
}
