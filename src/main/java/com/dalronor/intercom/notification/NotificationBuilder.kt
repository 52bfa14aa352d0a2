/*
 * Builds the high-priority, full-screen incoming-call notification that CallManager posts, and
 * cancels it again by its fixed ID. Building first makes sure the call channel exists on API 26
 * and above. It then attaches a full-screen intent, decline and answer actions, and an optional
 * timeout taken from the call's ring duration.
 */
package com.dalronor.intercom.notification

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dalronor.intercom.R
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.receiver.CancelIncomingCallBroadcastReceiver
import com.dalronor.intercom.ui.incoming.IncomingCallActivity
import com.dalronor.intercom.ui.ongoing.OngoingCallActivity
import com.dalronor.util.provider.BuildVersionProvider

internal class NotificationBuilder(
    private val notificationManagerCompat: NotificationManagerCompat,
    private val buildVersionProvider: BuildVersionProvider
) {

    fun cancelIncomingCallNotification(context: Context) {
        // Uses a NotificationManagerCompat obtained from the context, not the injected one. ID
        // 6189 must match the one CallManager posts with.
        NotificationManagerCompat.from(context).cancel(6189)
    }

    fun createIncomingCallNotification(context: Context, incomingCall: IncomingCall): Notification {
        // The helper returns null below API 26, which becomes an empty ID. Channel IDs only take
        // effect from API 26, where a real ID is returned.
        val callChannelId = createIncomingCallNotificationChannel(context).orEmpty()

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, callChannelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setContentText(
                context.getString(R.string.label_incoming_call_message, incomingCall.unitName)
            )

        val answerTitle = context.getString(R.string.label_answer)
        val declineTitle = context.getString(R.string.label_decline)
        val pendingIntentIncoming = createIncomingCallActionPendingIntent(context, incomingCall)
        // Passing true marks the notification high priority, which lets the system launch
        // IncomingCallActivity instead of only showing the notification.
        builder.setFullScreenIntent(pendingIntentIncoming, true)

        // Only a finite duration sets a timeout; for example, 30 seconds becomes 30000 ms. An
        // infinite duration leaves the notification in place until it is cancelled.
        if (incomingCall.ringDuration.isFinite()) {
            @Suppress("MagicNumber")
            builder.setTimeoutAfter(incomingCall.ringDuration.inWholeMilliseconds)
        }

        // Decline sends a broadcast to CancelIncomingCallBroadcastReceiver carrying the call log
        // URI. Answer opens OngoingCallActivity with true as the third argument.
        builder.addAction(
            R.drawable.deny_call_icon,
            declineTitle,
            createDeclineActionPendingIntent(context, incomingCall.callLogUri)
        )
            .addAction(
                R.drawable.accept_call_icon,
                answerTitle,
                createAnswerActionPendingIntent(context, incomingCall)
            )
            .setSmallIcon(R.drawable.notification_icon_white).apply {
                setAutoCancel(false)
                setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            }
        // FLAG_INSISTENT makes the notification's alert repeat until it is cancelled or the
        // notification window is opened.
        return builder.build().apply {
            @Suppress("MagicNumber")
            flags = flags or Notification.FLAG_INSISTENT
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createIncomingCallNotificationChannel(context: Context): String? {
        // Returns null below API 26, where NotificationChannel does not exist.
        if (!buildVersionProvider.supportsSdkVersion(Build.VERSION_CODES.O)) {
            return null
        }

        val channelName = context.getString(R.string.label_intercom_call)
        val importance = NotificationManagerCompat.IMPORTANCE_HIGH
        val callChannel = NotificationChannel("DALRONOR_CALL_CHANNEL", channelName, importance)
        callChannel.description = context.getString(R.string.notification_channel_description)
        // The channel is silent because the audible ring comes from the ringtone that CallManager
        // plays.
        callChannel.setSound(null, null)
        // Creating a channel whose ID already exists only updates its name and description, so
        // repeating this for every call keeps the sound and importance as first set.
        notificationManagerCompat.createNotificationChannel(callChannel)
        return callChannel.id
    }

    companion object {

        @SuppressLint("UnspecifiedImmutableFlag")
        private fun createIncomingCallActionPendingIntent(context: Context, incomingCall: IncomingCall): PendingIntent {
            return PendingIntent.getActivity(
                context,
                1,
                IncomingCallActivity.createIntent(context, incomingCall),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private fun createAnswerActionPendingIntent(context: Context, incomingCall: IncomingCall): PendingIntent {
            val answerIntent = OngoingCallActivity.createIntent(context, incomingCall, true)
            return PendingIntent.getActivity(
                context,
                1,
                answerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private fun createDeclineActionPendingIntent(context: Context, callLogUri: Uri?): PendingIntent {
            val intent = CancelIncomingCallBroadcastReceiver.createIntent(context, callLogUri)
            // FLAG_CANCEL_CURRENT invalidates any earlier decline PendingIntent before creating a
            // new one that carries the current call log URI.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
