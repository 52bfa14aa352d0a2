/*
 * Runs one attempt to open a unit and turns its progress into screen state. In init, the attempt
 * is started by openable or by unit id. Every response first passes through handleOpeningProgress,
 * which sets the back-stack flag. It is then reduced to a State that feeds the visibility,
 * background and animation streams. Properties are set up in declaration order, so openingLiveData
 * must be assigned in init before the derived fields read it. The CancellationSignal is created
 * once and cancelled by both cancelOpening and onCleared.
 */
package com.dalronor.doors.opening

import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import com.dalronor.core.TransformationsHelper
import com.dalronor.core.view.IotUnitImageView
import com.dalronor.doors.R
import com.dalronor.response.Response
import com.dalronor.smartspaces.sdk.CancellationSignal
import com.dalronor.smartspaces.sdk.OpeningProgress
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Openable
import com.dalronor.util.Event

class OpenUnitViewModel(
    private val unitController: UnitController,
    openable: Openable?,
    unitId: String?,
    private val handler: Handler,
    private val positiveDrawable: Drawable,
    private val negativeDrawable: Drawable
) : ViewModel() {

    /**
     * This is the only signal passed to whichever open overload init chooses, so cancelling it
     * cancels that attempt.
     */
    private val cancellationSignal = CancellationSignal()

    sealed class State {
        object Opening : State()
        object Loading : State()
        object OpeningSuccess : State()
        object OpeningFailed : State()
    }

    private val openingLiveData: LiveData<Response<IotUnit, OpeningProgress>>

    init {
        // Openable wins when both are given. When both are null, the stream holds a failed
        // response and skips handleOpeningProgress, so the screen shows OpeningFailed and posts
        // the error text, but no pop is scheduled.
        openingLiveData = when {
            openable != null -> open(openable, cancellationSignal)
            unitId != null -> open(unitId, cancellationSignal)
            else -> MutableLiveData(Response.fail(Exception("Openable and UnitId was null.")))
        }
    }

    val stateLiveData = TransformationsHelper.mapWithDefault(openingLiveData, State.Loading) { response ->
        when (response?.status) {
            Response.Status.SUCCESS -> State.OpeningSuccess
            Response.Status.FAIL -> {
                // postValue hands the failure text to errorMessage wrapped in an Event; a failure
                // without a message only changes the state.
                response.exception?.message?.let { _errorMessage.postValue(Event(it)) }
                State.OpeningFailed
            }
            Response.Status.EXECUTING -> handleExecutingProgress(response.progress)
            null -> State.OpeningFailed
        }
    }

    /**
     * Connecting counts as Opening (waves shown), while both search phases count as Loading
     * (progress bar shown); an EXECUTING response with null progress is treated as Opening.
     */
    private fun handleExecutingProgress(progress: OpeningProgress?) = when (progress) {
        OpeningProgress.Connecting -> State.Opening
        OpeningProgress.SearchingNearby -> State.Loading
        OpeningProgress.SearchingUnit -> State.Loading
        null -> State.Opening
    }

    /**
     * Returns the response unchanged, so it can sit inside the open mappings as a pass-through. A
     * SUCCESS or FAIL posts true to _shouldPopBackStack after 2500 ms; any other status sets false
     * at once.
     */
    private fun handleOpeningProgress(response: Response<IotUnit, OpeningProgress>?): Response<IotUnit, OpeningProgress>? {
        when (response?.status) {
            Response.Status.SUCCESS, Response.Status.FAIL -> handler.postDelayed(
                    { _shouldPopBackStack.value = true }, 2500)
            else -> _shouldPopBackStack.value = false
        }
        return response
    }

    /**
     * Null until a response carries a unit, which also hides the target and the name label.
     */
    val iotUnitLiveData = Transformations.map(openingLiveData) { it?.data }

    val iotUnitStateLiveData = TransformationsHelper.mapWithDefault(
            stateLiveData, IotUnitImageView.State.Default) { state ->
        when (state) {
            State.OpeningSuccess -> IotUnitImageView.State.Success
            State.OpeningFailed -> IotUnitImageView.State.Fail
            else -> IotUnitImageView.State.Default
        }
    }

    val headerContainerBackgroundLiveData = Transformations.map(iotUnitStateLiveData) { state ->
        when (state) {
            IotUnitImageView.State.Success -> positiveDrawable
            IotUnitImageView.State.Fail -> negativeDrawable
            else -> null
        }
    }

    /**
     * True only in Loading, while wavesVisibleLiveData is true only in Opening, so the two are
     * never shown together.
     */
    val progressBarVisibilityLiveData = Transformations.map(stateLiveData) { state ->
        state == State.Loading
    }

    val targetVisibilityLiveData = TransformationsHelper.mapWithDefault(iotUnitLiveData, false) { iotUnit ->
        isIotUnitAvailable(iotUnit)
    }

    val unitNameLabelVisibilityLiveData = TransformationsHelper.mapWithDefault(iotUnitLiveData, false) { iotUnit ->
        isIotUnitAvailable(iotUnit)
    }

    val unitNameLabelTextLiveData = mapWithNullableDefault(iotUnitLiveData, null) { iotUnit ->
        iotUnit?.displayName
    }

    val wavesVisibleLiveData = Transformations.map(stateLiveData) { state ->
        state == State.Opening
    }

    /**
     * The message is shown only after a failure.
     */
    val openingMessageVisibilityLiveData = Transformations.map(stateLiveData) {
        when (it) {
            State.Opening -> false
            State.Loading -> false
            State.OpeningSuccess -> false
            State.OpeningFailed -> true
        }
    }

    private val _errorMessage = MutableLiveData<Event<String>>()

    val errorMessage: LiveData<Event<String>>
        get() = _errorMessage

    private val _shouldPopBackStack = MutableLiveData<Boolean>()

    val shouldPopBackStack: LiveData<Boolean>
        get() = _shouldPopBackStack

    /**
     * Only SB_GATEWAY and BLUE_ID have an opening animation; other hardware types and a missing
     * unit give null.
     */
    private val openAnimationDrawableResIdLiveData = Transformations.map(iotUnitLiveData) { unit ->
        when (unit?.hardwareType) {
            IotUnit.HardwareType.SB_GATEWAY -> R.drawable.gateway_opening_animation
            IotUnit.HardwareType.BLUE_ID -> R.drawable.cylinder_opening_animation
            else -> null
        }
    }

    data class AnimationState(val animate: Boolean, val imageRes: Int?)

    /**
     * Each source copies only its own field into the current value, so both latest inputs are
     * kept. For example, a BLUE_ID unit followed by Opening gives (true, cylinder animation).
     * Loading then gives (false, cylinder animation). distinctUntilChanged drops repeats.
     */
    val animationStateLiveData: LiveData<AnimationState> = MediatorLiveData<AnimationState>().apply {
        value = AnimationState(false, null)
        addSource(stateLiveData) { state ->
            value = value!!.copy(animate = state == State.Opening)
        }
        addSource(openAnimationDrawableResIdLiveData) { imageRes ->
            value = value!!.copy(imageRes = imageRes)
        }
    }.distinctUntilChanged()

    private fun open(openable: Openable, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>> {
        return Transformations.map(unitController.openLiveData(openable, cancellationSignal)) { response ->
            handleOpeningProgress(response)
        }
    }

    private fun open(unitId: String, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>> {
        return Transformations.map(unitController.openAsLiveData(unitId, cancellationSignal)) { response ->
            handleOpeningProgress(response)
        }
    }

    fun cancelOpening() {
        cancellationSignal.cancel()
    }

    /**
     * Cancels the same signal as cancelOpening when the ViewModel is cleared.
     */
    override fun onCleared() {
        cancellationSignal.cancel()
    }

    private fun isIotUnitAvailable(iotUnit: IotUnit?): Boolean = iotUnit != null

    companion object {
        /**
         * Sets defaultValue at once, then replaces it with func applied to each source value; func
         * must accept null because the source may emit it.
         */
        private fun <X, Y> mapWithNullableDefault(
                source: LiveData<X>,
                defaultValue: Y?,
                func: (X?) -> Y?
        ): LiveData<Y?> {
            return MediatorLiveData<Y?>().apply {
                value = defaultValue
                addSource(source) { value = func(it) }
            }
        }
    }
}
