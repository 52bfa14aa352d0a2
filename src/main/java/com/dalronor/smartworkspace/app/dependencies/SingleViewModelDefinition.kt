/*
 * Assembles the main SingleViewModel from two caller-supplied parameters and nine scope
 * dependencies. The first parameter, a FragmentActivity, is used only to obtain the Permissions
 * LiveData through PermissionBitte. The second, a NavGraphProvider, is passed straight through.
 * Everything else is resolved from the scope, including the icon data factory, the Bluetooth and
 * location LiveData, LockedState, PinInput and NavBarState, so all of them must be registered
 * before this definition runs.
 */
package com.dalronor.smartworkspace.app.dependencies

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.NavBarState
import com.dalronor.permissionbitte.PermissionBitte
import com.dalronor.permissionbitte.Permissions
import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.main.NavGraphProvider
import com.dalronor.smartworkspace.app.activities.main.NonEmptyIconsData
import com.dalronor.smartworkspace.app.activities.main.SingleViewModel
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.bluetooth.BluetoothEnabledLiveData
import com.dalronor.smartworkspace.app.location.LocationEnabledLiveData
import com.dalronor.smartworkspace.app.utils.LockedState
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SingleViewModelDefinition : Function2<Scope, DefinitionParameters, SingleViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): SingleViewModel {
        // Parameters are positional: the activity must come first and the nav graph provider
        // second.
        val fragmentActivity = params.component1<FragmentActivity>()
        val navGraphProvider = params.component2<NavGraphProvider>()
        val userManager = scope.get<UserManager>()
        val tapController = scope.get<TapController>()
        val lockedState = scope.get<LockedState>()
        val pinInput = scope.get<PinInput>()
        val buildConfiguration = scope.get<BuildConfiguration>()
        // When this factory comes from NonEmptyIconsDataFactoryDefinition, resolving it also
        // resolves the AlarmDataSource, so the alarm dependencies must be available on this path
        // too.
        val nonEmptyIconsDataFactory = scope.get<NonEmptyIconsData.Factory>()
        val bluetoothEnabledLiveData = scope.get<BluetoothEnabledLiveData>()
        val locationEnabledLiveData = scope.get<LocationEnabledLiveData>()
        // The permission stream comes from the activity rather than from the scope, so each view
        // model gets the stream of the activity it was created for.
        val permissionLiveData: LiveData<Permissions> = PermissionBitte.permissions(fragmentActivity)
        val navBarState = scope.get<NavBarState>()
        return SingleViewModel(
            userManager,
            tapController,
            lockedState,
            pinInput,
            buildConfiguration,
            nonEmptyIconsDataFactory,
            bluetoothEnabledLiveData,
            locationEnabledLiveData,
            permissionLiveData,
            navBarState,
            navGraphProvider
        )
    }
}
