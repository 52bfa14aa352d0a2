/*
 * Closed set of notification kinds, each carrying its fixed string identifier.
 */
package com.dalronor.push

sealed class NotificationType(val value: String) {

    object IncomingCall : NotificationType("intercom-incoming-call")
    object StopCall : NotificationType("intercom-stop-call")
}
