/*
 * Non-suspending contract that receives a context, a coroutine scope to launch work in, and how
 * long ringing lasts.
 */
package com.dalronor.intercom.usecase.incoming.newcall

import android.content.Context
import android.telecom.Connection
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration

interface NewIncomingCallUseCase {
    fun execute(
        connection: Connection?,
        context: Context,
        coroutineScope: CoroutineScope,
        ringDuration: Duration
    )
}
