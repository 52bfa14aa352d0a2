package com.dalronor.intercom.ui.ongoing

import android.telecom.Connection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.ui.ongoing.jitsi.JavaScriptCommand
import com.dalronor.intercom.ui.ongoing.jitsi.VideoConferenceCallback
import com.dalronor.intercom.usecase.active.endcall.EndActiveCallUseCase
import com.dalronor.intercom.usecase.active.opendoor.OpenDoorUseCase
import com.dalronor.intercom.usecase.incoming.acceptcall.AcceptIncomingCallUseCase
import com.dalronor.util.Event
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class OngoingCallViewModel(
    private val acceptIncomingCallUseCase: AcceptIncomingCallUseCase,
    private val endActiveCallUseCase: EndActiveCallUseCase,
    private val openDoorUseCase: OpenDoorUseCase
) : ViewModel(), VideoConferenceCallback {

    private var visitorLeftTheCall: Boolean = false

    private lateinit var incomingCall: IncomingCall

    private val _viewEvent = MutableLiveData<Event<ViewEvent>>()
    val viewEvent: LiveData<Event<ViewEvent>> = _viewEvent

    fun callParameters(): IncomingCall = incomingCall

    fun init(incomingCall: IncomingCall, connection: Connection?, accept: Boolean) {
        this.incomingCall = incomingCall
        visitorLeftTheCall = false
        if (accept) {
            viewModelScope.launch { acceptIncomingCallUseCase.execute(connection, incomingCall) }
        }
    }

    private fun postEvent(event: ViewEvent) = _viewEvent.postValue(Event(event))

    override fun onVideoConferenceJoined() {
        if (!visitorLeftTheCall) {
            postEvent(ViewEvent.ConnectionEstablished)
        }
    }

    fun onOngoingCallEndButtonClicked() = postEvent(ViewEvent.FinishActivity)

    fun endActiveCall(connection: Connection?) {
        viewModelScope.launch(NonCancellable) { endActiveCallUseCase.execute(connection, incomingCall) }
        postEvent(ViewEvent.ExecuteJavaScriptCommand(JavaScriptCommand.Hangup))
    }

    override fun onParticipantLeft() {
        if (visitorLeftTheCall) {
            return
        }
        visitorLeftTheCall = true
        postEvent(ViewEvent.VisitorLeftTheCall)
    }

    fun openDoor() {
        viewModelScope.launch {
            openDoorUseCase.execute(incomingCall.iotDeviceId)
                .onSuccess {
                    postEvent(ViewEvent.DoorOpening.Success)
                }
                .onError {
                    postEvent(ViewEvent.DoorOpening.Error)
                }
        }
    }

    sealed class ViewEvent {
        object FinishActivity : ViewEvent()
        object ConnectionEstablished : ViewEvent()
        object VisitorLeftTheCall : ViewEvent()
        class ShowMessage protected constructor() : ViewEvent() {
            var stringRes: Int = 0
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ShowMessage) return false

                if (stringRes != other.stringRes) return false

                return true
            }

            override fun hashCode(): Int {
                return stringRes
            }

            override fun toString(): String {
                return "ShowMessage(stringRes=$stringRes)"
            }


        }

        sealed class DoorOpening : ViewEvent() {
            object Success : DoorOpening()
            object Error : DoorOpening()
        }

        data class ExecuteJavaScriptCommand(val command: JavaScriptCommand) : ViewEvent()
    }


}
