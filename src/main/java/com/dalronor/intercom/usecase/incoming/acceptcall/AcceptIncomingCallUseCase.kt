/*
 * Suspending contract over an optional telecom connection and the incoming call's data, returning
 * nothing.
 */
package com.dalronor.intercom.usecase.incoming.acceptcall

import android.telecom.Connection
import com.dalronor.intercom.parameter.IncomingCall

interface AcceptIncomingCallUseCase {
    suspend fun execute(
        connection: Connection?,
        incomingCall: IncomingCall
    )
}
