/*
 * Decides how an incoming call is presented. When the device is interactive, it starts the
 * ringtone through MediaPlayerRepository and posts the call notification. Otherwise it launches
 * IncomingCallActivity directly. CallConnection reaches this through prepareIncomingCallUi.
 */
package com.dalronor.intercom

import android.app.Notification
import android.content.Context
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.repository.mediaplayer.MediaPlayerRepository
import com.dalronor.intercom.ui.incoming.IncomingCallActivity

internal class CallManager(
    private val context: Context,
    private val mediaPlayerRepository: MediaPlayerRepository,
    private val notificationBuilder: NotificationBuilder,
    private val notificationManagerCompat: NotificationManagerCompat,
    private val powerManager: PowerManager?
) {

    fun prepareIncomingCallUi(incomingCall: IncomingCall) {
        // A null PowerManager counts as non-interactive, so the activity path is taken.
        if (powerManager?.isInteractive == true) {
            showNotification(incomingCall)
        } else {
            startIncomingCallActivity(context, incomingCall)
        }
    }

    private fun showNotification(call: IncomingCall) {
        val notification: Notification = notificationBuilder.createIncomingCallNotification(context, call)
        // The ringtone starts here because the notification channel built by NotificationBuilder
        // has its sound disabled.
        mediaPlayerRepository.playRingtone()
        // 6189 is the same ID that NotificationBuilder.cancelIncomingCallNotification cancels, so
        // changing one breaks the other.
        notificationManagerCompat.notify(6189, notification)
    }

    companion object {
        private fun startIncomingCallActivity(context: Context, incomingCall: IncomingCall) {
            val intent = IncomingCallActivity.createIntent(context, incomingCall)
            context.startActivity(intent)
        }
    }
}
