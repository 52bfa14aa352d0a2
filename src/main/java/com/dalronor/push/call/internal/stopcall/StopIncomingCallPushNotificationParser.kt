/*
 * Marks parsers that handle stop-call push payloads and adds no members of its own.
 */
package com.dalronor.push.call.internal.stopcall

import com.dalronor.push.internal.PushNotificationParser

internal abstract class StopIncomingCallPushNotificationParser : PushNotificationParser()
