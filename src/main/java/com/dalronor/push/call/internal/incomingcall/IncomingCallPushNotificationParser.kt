/*
 * Abstract PushNotificationParser subtype that adds no members of its own.
 */
package com.dalronor.push.call.internal.incomingcall

import com.dalronor.push.internal.PushNotificationParser

internal abstract class IncomingCallPushNotificationParser : PushNotificationParser()
