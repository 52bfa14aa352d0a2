/*
 * Hangs up an active call locally by marking its Telecom connection disconnected and then
 * destroying it; a null connection leaves nothing to do.
 */
package com.dalronor.intercom.usecase.active.endcall

import android.telecom.Connection
import android.telecom.DisconnectCause
import com.dalronor.intercom.parameter.IncomingCall

internal class EndActiveCallUseCaseImpl : EndActiveCallUseCase {

    override suspend fun execute(connection: Connection?, ongoingCall: IncomingCall) {
        connection?.run {
            setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            destroy()
        }
    }
}
