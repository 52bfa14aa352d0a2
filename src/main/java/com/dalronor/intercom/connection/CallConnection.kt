/*
 * Self-managed Telecom connection for one incoming call. When Telecom asks the app to show its own
 * incoming-call UI, it hands the stored IncomingCall to CallManager.
 */
package com.dalronor.intercom.connection

import android.annotation.TargetApi
import android.os.Build
import android.telecom.Connection
import com.dalronor.intercom.CallManager
import com.dalronor.intercom.parameter.IncomingCall

@TargetApi(Build.VERSION_CODES.O)
internal class CallConnection(private val incomingCall: IncomingCall, private val callManager: CallManager) :
    Connection() {

    override fun onShowIncomingCallUi() {
        super.onShowIncomingCallUi()
        callManager.prepareIncomingCallUi(incomingCall)
    }
}
