/*
 * Builds PermissionViewModel from a UserManager resolved from the scope and a LiveData of
 * Permissions that the caller supplies as the first definition parameter.
 */
package com.dalronor.smartworkspace.app.dependencies

import androidx.lifecycle.LiveData
import com.dalronor.permissionbitte.Permissions
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.permission.PermissionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PermissionViewModelDefinition : Function2<Scope, DefinitionParameters, PermissionViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): PermissionViewModel {
        // The permission stream is not resolved from the scope, so the caller has to obtain it,
        // for example through PermissionBitte as SingleViewModelDefinition does.
        val permissionLiveData: LiveData<Permissions> = params.component1()
        val userManager: UserManager = scope.get()
        return PermissionViewModel(userManager, permissionLiveData)
    }
}
