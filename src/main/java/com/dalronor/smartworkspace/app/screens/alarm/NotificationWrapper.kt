/*
 * Builds and posts high-priority notifications whose tap opens a destination in the app's
 * navigation graph. sendNotification is the only public entry point: it calls the six-argument
 * createNotification, which first registers the channel, then builds the deep-link PendingIntent,
 * then hands both to the four-argument overload that assembles the notification. The manager then
 * posts the result under the caller's id. The notification title is also used as the channel name.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.navigation.NavDeepLinkBuilder
import ch.genevabusinessterminal.smartspaces.R

/**
 * A wrapper class for sending notifications from the app.
 */
class NotificationWrapper(
    private val context: Context,
    private val notificationManager: NotificationManager
) {

    /**
     * Creates a pending intent for a navigation callback
     */
    private fun createIntent(destination: Int, arguments: Bundle?): PendingIntent {
        // The PendingIntent opens the given destination of nav_graph with the arguments, which may
        // be null when the destination needs none.
        return  NavDeepLinkBuilder(context)
            .setGraph(R.navigation.nav_graph)
            .setDestination(destination)
            .setArguments(arguments)
            .createPendingIntent()
    }

    /**
     *  Creates a notification
     */
    private fun createNotification(
        channel: String,
        channelDescription: String,
        title: String,
        contentText: String,
        destination: Int,
        arguments: Bundle?
    ): Notification {
        // The channel must exist before posting on API 26 and later, so this runs first on every
        // send. Each call registers the channel again, with the current title as its name.
        createNotificationChannel(
            channelId = channel,
            name = title,
            description = channelDescription
        )
        val intent = createIntent(destination, arguments)
        return createNotification(channel, intent, title, contentText)
    }

    /**
     * Creates a [NotificationChannel]
     */
    @TargetApi(26)
    private fun createNotificationChannel(
        channelId: String,
        name: String,
        description: String
    ) {
        // NotificationChannel exists only from API 26. On older versions this does nothing, and
        // the PRIORITY_HIGH set on the builder decides how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                this.description = description
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Creates a notification and sends it through the notification manager
     */
    fun sendNotification(
        notificationId: Int,
        channel: String,
        channelDescription: String,
        title: String,
        contentText: String,
        destination: Int,
        arguments: Bundle?
    ) {
        val notification = createNotification(
            channel = channel,
            channelDescription = channelDescription,
            title = title,
            contentText = contentText,
            destination = destination,
            arguments = arguments
        )
        // Posting again with the same notificationId replaces the notification already shown under
        // that id.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Creates a notification
     */
    private fun createNotification(
        channel: String,
        pendingIntent: PendingIntent,
        title: String,
        contentText: String
    ): Notification {
        // With setAutoCancel, tapping the notification fires the deep link and also dismisses it.
        // setShowWhen displays the post time.
        return NotificationCompat.Builder(context, channel)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setShowWhen(true)
            .build()
    }

    companion object

}
