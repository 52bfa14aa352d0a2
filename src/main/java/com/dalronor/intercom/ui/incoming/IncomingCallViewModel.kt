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

class IncomingCallViewModel : ViewModel() {

    private lateinit var _incomingCall: IncomingCall

    private lateinit var _unitNameLiveData: MutableLiveData<String>
    lateinit var unitNameLiveData: LiveData<String>
        private set

    private lateinit var _finishLiveData: MutableLiveData<Unit>
    lateinit var finishLiveData: LiveData<Event<Unit>>
        private set

    private lateinit var _openOngoingCallLiveData: MutableLiveData<IncomingCall>
    lateinit var openOngoingCallLiveData: LiveData<Event<IncomingCall>>
        private set

    private lateinit var declineIncomingCallUseCase: DeclineIncomingCallUseCase

    private lateinit var acceptIncomingCallUseCase: AcceptIncomingCallUseCase

    fun getIncomingCall(): IncomingCall = _incomingCall

    fun initializeIncomingCall(bundle: Bundle?) {
        _incomingCall = IncomingCall.fromBundle(bundle)
        _unitNameLiveData.value = _incomingCall.unitName
    }

    fun acceptCall(connection: Connection?) {
        viewModelScope.launch(NonCancellable) { acceptIncomingCallUseCase.execute(connection, _incomingCall) }
        _openOngoingCallLiveData.value = _incomingCall
        _finishLiveData.value = Unit
    }

    fun declineCall(connection: Connection?) {
        viewModelScope.launch(NonCancellable) { declineIncomingCallUseCase.execute(connection, _incomingCall.callLogUri) }
        _finishLiveData.value = Unit
    }

    fun onBackPressed(connection: Connection?) {
        declineCall(connection)
    }
}
