/*
 * Suspending contract taking an optional telecom connection and an optional call log Uri.
 */
package com.dalronor.intercom.usecase.incoming.declinecall

import android.net.Uri
import android.telecom.Connection

interface DeclineIncomingCallUseCase {
    suspend fun execute(connection: Connection?, callLogUri: Uri?)
}
