/*
 * Suspending contract over an optional telecom connection and the ongoing call's data.
 */
package com.dalronor.intercom.usecase.active.endcall

import android.telecom.Connection
import com.dalronor.intercom.parameter.IncomingCall

interface EndActiveCallUseCase {
    suspend fun execute(
        connection: Connection?,
        ongoingCall: IncomingCall
    )
}
