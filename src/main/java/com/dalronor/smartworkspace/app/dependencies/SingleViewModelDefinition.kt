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

    override fun invoke(factory: Scope, params: DefinitionParameters): SingleViewModel {
        // Expects two positional parameters, the FragmentActivity first and the NavGraphProvider
        // second; callers must pass them in this order.
        val fragmentActivity = params.component1<FragmentActivity>()
        val navGraphProvider = params.component2<NavGraphProvider>()
        val userManager = factory.get<UserManager>()
        val tapController = factory.get<TapController>()
        val lockedState = factory.get<LockedState>()
        val pinInput = factory.get<PinInput>()
        val buildConfiguration = factory.get<BuildConfiguration>()
        val nonEmptyIconsDataFactory = factory.get<NonEmptyIconsData.Factory>()
        val bluetoothEnabledLiveData = factory.get<BluetoothEnabledLiveData>()
        val locationEnabledLiveData = factory.get<LocationEnabledLiveData>()
        // Permission state comes from the activity passed in, not from the scope.
        val permissionLiveData: LiveData<Permissions> = PermissionBitte.permissions(fragmentActivity)
        val navBarState = factory.get<NavBarState>()
        // Argument order must follow the SingleViewModel constructor; the NavGraphProvider
        // parameter goes last.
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
