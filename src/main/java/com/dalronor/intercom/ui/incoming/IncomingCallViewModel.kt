package com.dalronor.intercom.ui.incoming

import android.os.Bundle
import android.telecom.Connection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.usecase.incoming.acceptcall.AcceptIncomingCallUseCase
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCase
import com.dalronor.util.Event
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class IncomingCallViewModel(
    private val acceptIncomingCallUseCase: AcceptIncomingCallUseCase,
    private val declineIncomingCallUseCase: DeclineIncomingCallUseCase
) : ViewModel() {

    private lateinit var _incomingCall: IncomingCall

    private val _unitNameLiveData = MutableLiveData<String>()
    val unitNameLiveData: LiveData<String> = _unitNameLiveData

    private val _finishLiveData = MutableLiveData<Event<Unit>>()
    val finishLiveData: LiveData<Event<Unit>> = _finishLiveData

    private val _openOngoingCallLiveData = MutableLiveData<Event<IncomingCall>>()
    val openOngoingCallLiveData: LiveData<Event<IncomingCall>> = _openOngoingCallLiveData

    fun getIncomingCall(): IncomingCall = _incomingCall

    fun initializeIncomingCall(bundle: Bundle?) {
        _incomingCall = IncomingCall.fromBundle(bundle)
        _unitNameLiveData.value = _incomingCall.unitName
    }

    fun acceptCall(connection: Connection?) {
        viewModelScope.launch(NonCancellable) { acceptIncomingCallUseCase.execute(connection, _incomingCall) }
        _openOngoingCallLiveData.value = Event(_incomingCall)
        _finishLiveData.value = Event(Unit)
    }

    fun declineCall(connection: Connection?) {
        viewModelScope.launch(NonCancellable) { declineIncomingCallUseCase.execute(connection, _incomingCall.callLogUri) }
        _finishLiveData.value = Event(Unit)
    }

    fun onBackPressed(connection: Connection?) {
        declineCall(connection)
    }
}
