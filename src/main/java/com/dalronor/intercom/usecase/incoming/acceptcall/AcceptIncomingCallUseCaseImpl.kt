/*
 * Answers a ringing call. The Telecom connection, when there is one, becomes active, the looping
 * ringtone stops and the incoming-call notification is removed.
 */
package com.dalronor.intercom.usecase.incoming.acceptcall

import android.content.Context
import android.telecom.Connection
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.repository.mediaplayer.MediaPlayerRepository

internal class AcceptIncomingCallUseCaseImpl(
    private val context: Context,
    private val mediaPlayerRepository: MediaPlayerRepository,
    private val notificationBuilder: NotificationBuilder
) : AcceptIncomingCallUseCase {

    override suspend fun execute(connection: Connection?, incomingCall: IncomingCall) {
        // A null connection is skipped, but the ringtone and the notification are still cleared.
        connection?.setActive()
        mediaPlayerRepository.stopRingtone()
        notificationBuilder.cancelIncomingCallNotification(context)
    }
}
