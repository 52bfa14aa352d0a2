/*
 * Drives a nearby-door screen: it turns door and nearest-door flows plus the unit controller
 * status into LiveData that toggle view visibility, and turns clicks into one-shot Event values
 * for navigation, switching to the favorite tab or reporting the SDK not ready. A
 * ResetTimeLiveData timer, restarted by clicks and resetTimer, gates the "not the device" text.
 */
package com.dalronor.doors.nearby

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.navigation.NavDirections
import com.dalronor.core.combineWith
import com.dalronor.core.view.IotUnitImageView
import com.dalronor.doors.DoorsNavigationGraphDirections
import com.dalronor.doors.nearby.usecase.GetAllIotUnitsUseCase
import com.dalronor.doors.nearby.usecase.GetNearbyDoorsUseCase
import com.dalronor.libs.time.ElapsedTime
import com.dalronor.libs.time.Time
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.Event
import kotlinx.coroutines.flow.map

class NearbyUnitViewModel(
    unitController: UnitController,
    handler: Handler,
    getNearbyDoorsUseCase: GetNearbyDoorsUseCase,
    getAllIotUnitsUseCase: GetAllIotUnitsUseCase,
) :
    ViewModel() {

    /**
     * Starts its clock on construction; isDisabled stays true while elapsed() is below length, so
     * length 500 blocks clicks until elapsed reaches 500.
     */
    class DisableClickRequest(private val length: Long) {
        private val elapsedTime: ElapsedTime = Time.elapsed()

        fun isDisabled(): Boolean {
            return elapsedTime.elapsed() < length
        }
    }

    /**
     * Null means clicks are never blocked; only the latest request passed to disableClickRequest
     * applies.
     */
    private var disableClickRequest: DisableClickRequest? = null

    private val _navigation = MutableLiveData<Event<NavDirections>>()
    val navigation: LiveData<Event<NavDirections>> = _navigation

    private val notTheDeviceYouAreLookingForTimer = ResetTimeLiveData(
        handler = handler,
        timeoutInMs = 10_000
    )

    private val unitControllerStatus: LiveData<UnitController.Status> = unitController.statusLiveData
    /**
     * True when the door list is null or empty.
     */
    private val noDoorsFlow = getAllIotUnitsUseCase
        .execute(IotUnit.Type.DOOR)
        .map { doors -> doors == null || doors.isEmpty() }

    val emptyViewNoPermissionsVisibilityLiveData = noDoorsFlow.asLiveData()
    val scanningWavesVisibilityLiveData = noDoorsFlow.map { !it }.asLiveData()

    /**
     * Maps the nearby unit to null whenever the status is not Ready, so views and onTargetClick
     * see no door until the controller is ready.
     */
    val nearbyIotUnitLiveData: LiveData<IotUnit?> = getNearbyDoorsUseCase
        .execute()
        .asLiveData()
        .combineWith(unitControllerStatus) { unit, status ->
            if (status != UnitController.Status.Ready) null else unit
        }

    val iotUnitState = IotUnitImageView.State.Default

    /**
     * The != true check treats a not-yet-emitted empty-view flag as not visible.
     */
    val targetVisibilityLiveData = nearbyIotUnitLiveData.combineWith(emptyViewNoPermissionsVisibilityLiveData) { unit, emptyViewIsVisible ->
        unit != null && emptyViewIsVisible != true
    }
    val noDoorsTextVisibilityLiveData = nearbyIotUnitLiveData.combineWith(emptyViewNoPermissionsVisibilityLiveData) { unit, emptyViewIsVisible ->
        unit == null && emptyViewIsVisible != true
    }

    val unitNameLabelVisibility = targetVisibilityLiveData

    /**
     * Here == false requires the empty-view flag to have emitted, so the text shows only once
     * doors exist and the 10-second timer has expired.
     */
    val notTheDeviceYouAreLookingForTextVisibilityLiveData = emptyViewNoPermissionsVisibilityLiveData.combineWith(
        notTheDeviceYouAreLookingForTimer
    ) { emptyViewNoPermissionsVisibility, notTheDeviceIsVisible ->
        emptyViewNoPermissionsVisibility == false && notTheDeviceIsVisible == true
    }

    private val _changeToFavoriteTab = MutableLiveData<Event<Unit>>()
    val changeToFavoriteTab: LiveData<Event<Unit>> = _changeToFavoriteTab

    private val _sdkNotReady = MutableLiveData<Event<Unit>>()
    val sdkNotReady: LiveData<Event<Unit>> = _sdkNotReady

    fun disableClickRequest(request: DisableClickRequest) {
        disableClickRequest = request
    }

    fun onNotTheDeviceYouAreLookingForTextClick() {
        notTheDeviceYouAreLookingForTimer.resetTimer()
        _changeToFavoriteTab.value = Event(Unit)
    }

    fun onTargetClick() {
        // Checks run in order: disabled window, controller readiness, then a current nearby door;
        // navigation is posted only if all pass.
        if (disableClickRequest?.isDisabled() == true) {
            return
        }
        if (unitControllerStatus.value != UnitController.Status.Ready) {
            _sdkNotReady.value = Event(Unit)
            return
        }
        val nearbyDoor = nearbyIotUnitLiveData.value ?: return

        // Restarting hides the hint text and begins a new 10-second countdown.
        notTheDeviceYouAreLookingForTimer.resetTimer()

        val directions = DoorsNavigationGraphDirections.toOpenDoorFragment(nearbyDoor, null)
        // postValue delivers on the main thread after this call returns, unlike the setValue used
        // for the other events.
        _navigation.postValue(Event(directions))
    }

    fun resetTimer() {
        notTheDeviceYouAreLookingForTimer.resetTimer()
    }

    companion object
}
