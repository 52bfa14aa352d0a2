/*
 * Base for push payload parsers: each subclass names the notification type it handles, and
 * canParseMessage compares that name with the payload's notification_type entry, which the
 * stop-call parser checks before building its message.
 */
package com.dalronor.push.internal

import com.dalronor.push.PushMessage
import com.dalronor.response.Result

internal abstract class PushNotificationParser {
    abstract val notificationType: String

    fun canParseMessage(data: Map<String, String>): Boolean {
        return isNotificationType(data, notificationType)
    }

    /**
     * Returns null when the key is absent, so such a payload never matches any parser's non-null
     * type.
     */
    internal fun Map<String, String>.notificationType(): String? = this["notification_type"]

    abstract suspend fun parseMessage(data: Map<String, String>): Result<PushMessage>

    private fun isNotificationType(data: Map<String, String>, type: String) = data.notificationType() == type
}
