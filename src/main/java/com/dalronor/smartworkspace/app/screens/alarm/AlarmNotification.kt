/*
 * Builds one alarm's notification from string resources and passes it to NotificationWrapper,
 * aimed at the alarm fragment with the id under "alarmId", the argument AlarmFragment hands its
 * view model.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import android.content.res.Resources
import androidx.core.os.bundleOf
import ch.genevabusinessterminal.smartspaces.R

/**
 * Warns that an alarm goes off soon; tapping it opens the Alarm tab on that alarm.
 */
class AlarmNotification(
    private val resources: Resources,
    private val notificationWrapper: NotificationWrapper
) {
    /**
     * The id's hash code, so each alarm id maps to the same notification id on every call.
     */
    fun sendAlarmNotification(id: String) = notificationWrapper.sendNotification(
        notificationId = id.hashCode(),
        channel = CHANNEL,
        channelDescription = resources.getString(R.string.alarm_notification_channel_description),
        title = resources.getString(R.string.alarm_notification_title),
        contentText = resources.getString(R.string.alarm_notification_text),
        destination = R.id.alarmFragment,
        arguments = bundleOf("alarmId" to id)
    )

    private companion object {
        const val CHANNEL = "alarms"
    }
}
