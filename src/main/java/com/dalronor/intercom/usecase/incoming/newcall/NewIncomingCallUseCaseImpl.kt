/*
 * Puts a new call's connection into the ringing state. It then launches a coroutine in the given
 * scope that waits for the ring duration and ends the call through the decline use case with
 * MISSED.
 */
package com.dalronor.intercom.usecase.incoming.newcall

import android.content.Context
import android.telecom.Connection
import android.telecom.DisconnectCause
import com.dalronor.intercom.usecase.incoming.declinecall.DeclineIncomingCallUseCaseImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * The call rings for [ringDuration], then ends as missed unless the scope ends first.
 */
internal class NewIncomingCallUseCaseImpl(
    private val declineIncomingCallUseCase: DeclineIncomingCallUseCaseImpl
) : NewIncomingCallUseCase {

    override fun execute(connection: Connection?, context: Context, coroutineScope: CoroutineScope, ringDuration: Duration) {
        connection?.setRinging()
        // The launched job is not returned, so cancelling the scope is the only way to stop this
        // timer.
        coroutineScope.launch {
            delay(ringDuration)
            // The end call runs even for a null connection, and still stops the ringtone, cancels
            // the notification and broadcasts the decline.
            declineIncomingCallUseCase.end(connection, DisconnectCause.MISSED)
        }
    }
}
