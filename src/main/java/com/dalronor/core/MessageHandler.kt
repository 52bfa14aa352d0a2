/*
 * Suspending hook that processes a push message and returns a Boolean result.
 */
package com.dalronor.core

import com.dalronor.push.PushMessage

interface MessageHandler {
    suspend fun handleMessage(pushMessage: PushMessage): Boolean
}
