/*
 * Ends a ringing call with a chosen disconnect cause and removes everything that announced it.
 * execute uses this with REJECTED, and NewIncomingCallUseCaseImpl calls end directly with MISSED.
 */
package com.dalronor.intercom.usecase.incoming.declinecall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telecom.Connection
import android.telecom.DisconnectCause
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.repository.mediaplayer.MediaPlayerRepository

internal class DeclineIncomingCallUseCaseImpl(
    private val context: Context,
    private val mediaPlayerRepository: MediaPlayerRepository,
    private val notificationBuilder: NotificationBuilder
) : DeclineIncomingCallUseCase {

    /**
     * Declining always reports DisconnectCause.REJECTED through end.
     */
    override suspend fun execute(connection: Connection?, callLogUri: Uri?) = end(connection, DisconnectCause.REJECTED)

    /**
     * Ends a ringing call: its Telecom connection, the ringtone, the notification and the
     * incoming-call screen (which listens for INCOMING_CALL_DECLINED_ACTION).
     */
    fun end(connection: Connection?, disconnectCause: Int) {
        // With a null connection the remaining steps still run, so the ringtone, notification and
        // screen are cleared anyway.
        connection?.run {
            setDisconnected(DisconnectCause(disconnectCause))
            destroy()
        }
        mediaPlayerRepository.stopRingtone()
        notificationBuilder.cancelIncomingCallNotification(context)
        // Scoping the broadcast to this package keeps other apps from receiving it.
        context.sendBroadcast(Intent("INCOMING_CALL_DECLINED_ACTION").setPackage(context.packageName))
    }
}
