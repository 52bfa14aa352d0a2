package com.dalronor.smartworkspace.app.activities.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.LoginType
import com.dalronor.core.NavBarState
import com.dalronor.core.TabType
import com.dalronor.permissionbitte.Permissions
import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.TapEventListener
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.activities.pin.PinViewModel
import com.dalronor.smartworkspace.app.bluetooth.BluetoothEnabledLiveData
import com.dalronor.smartworkspace.app.location.LocationEnabledLiveData
import com.dalronor.smartworkspace.app.tab.DoorTab
import com.dalronor.smartworkspace.app.utils.LockedState

/**
 * The main screen's state: which gate (login, PIN, permissions) stands before the tabs, and
 * navigation between the tabs.
 */
class SingleViewModel(
    private val userManager: UserManager,
    private val tapController: TapController,
    private val lockedState: LockedState,
    private val pinInput: PinInput,
    private val buildConfiguration: BuildConfiguration,
    nonEmptyIconsDataFactory: NonEmptyIconsData.Factory,
    private val bluetoothEnabledLiveData: BluetoothEnabledLiveData,
    private val locationEnabledLiveData: LocationEnabledLiveData,
    private val permissions: LiveData<Permissions>,
    private val navBarState: NavBarState,
    private val navGraphProvider: NavGraphProvider
) : ViewModel() {

    sealed class Gate {
        object Loading : Gate()
        data class Login(val loginType: LoginType) : Gate()
        data class Pin(val mode: PinViewModel.Modes) : Gate()
        object Permission : Gate()
        object None : Gate()
    }

    val tabs: List<TabType> = buildConfiguration.tabs

    val isQrCodeEnabled: Boolean = buildConfiguration.isQrCodeAuthenticationEnabled

    /**
     * The tabs that have something to show.
     */
    val nonEmptyIcons: LiveData<Set<TabType>> = nonEmptyIconsDataFactory.create()

    val gate: LiveData<Gate> = MediatorLiveData<Gate>().apply {
        val update = { _: Any? -> currentGate().let { if (it != value) value = it } }
        addSource(userManager.statusLiveData, update)
        addSource(lockedState.liveData, update)
        if (buildConfiguration.isForceBluetoothAndLocationEnabled) {
            addSource(bluetoothEnabledLiveData, update)
            addSource(locationEnabledLiveData, update)
            addSource(permissions, update)
        }
    }

    /**
     * Initializing, logging out and no status yet show the loading overlay.
     */
    private fun currentGate(): Gate = when (userManager.statusLiveData.value) {
        is UserManager.Status.NotLoggedIn -> Gate.Login(buildConfiguration.loginType)
        UserManager.Status.Ready -> when {
            pinInput.usePinInput() && lockedState.isLocked ->
                Gate.Pin(if (pinInput.isRegistered) PinViewModel.Modes.Unlock else PinViewModel.Modes.Create)
            buildConfiguration.isForceBluetoothAndLocationEnabled && !hasBluetoothAndLocation() -> Gate.Permission
            else -> Gate.None
        }
        else -> Gate.Loading
    }

    private fun hasBluetoothAndLocation(): Boolean =
        bluetoothEnabledLiveData.value == true && locationEnabledLiveData.value == true &&
            permissions.value?.allGranted() != false

    /**
     * A tap on the phone (magnetometer) opens the doors.
     */
    private val tapEventListener = TapEventListener { onTabSelected(DoorTab) }

    init {
        if (buildConfiguration.isMagnetoTapEnabled) {
            tapController.registerTapEventListener(tapEventListener)
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (buildConfiguration.isMagnetoTapEnabled) {
            tapController.unregisterTapEventListener(tapEventListener)
        }
    }

    fun onTabSelected(tab: TabType) {
        val navController = navGraphProvider.getNavController()
        if (navController.currentDestination?.let { isIn(it, tab.destinationId) } != true) {
            navController.navigate(tab.startNavDirections)
        }
    }

    /**
     * The bottom tabs show on the tab screens only.
     */
    fun onDestinationChanged(destination: androidx.navigation.NavDestination): Boolean {
        val isTab = tabs.any { isIn(destination, it.destinationId) }
        navBarState.setShowingNavBar(isTab)
        return isTab
    }

    private fun isIn(destination: androidx.navigation.NavDestination, id: Int): Boolean =
        destination.id == id || destination.parent?.let { isIn(it, id) } == true
}
