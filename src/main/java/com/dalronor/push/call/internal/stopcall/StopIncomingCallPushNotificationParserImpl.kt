/*
 * Recognizes stop-call push payloads by their notification type and yields the Call.Stop message;
 * payloads of any other type come back as an error result.
 */
package com.dalronor.push.call.internal.stopcall

import com.dalronor.push.NotificationType
import com.dalronor.push.PushMessage
import com.dalronor.push.call.Call
import com.dalronor.response.Result

internal class StopIncomingCallPushNotificationParserImpl : StopIncomingCallPushNotificationParser() {
    override val notificationType: String = NotificationType.StopCall.value

    override suspend fun parseMessage(data: Map<String, String>): Result<PushMessage> {
        return if (canParseMessage(data)) {
            Result.Success(Call.Stop)
        } else {
            // Interpolates the received type, which prints as null when the payload has no
            // notification_type key.
            Result.Error("can not handle ${data.notificationType()}")
        }
    }
}
