/*
 * Declares a MessageHandler subtype that adds no members of its own.
 */
package com.dalronor.intercom.push.stopcall

import com.dalronor.core.MessageHandler

interface StopIncomingCallMessageHandler : MessageHandler
