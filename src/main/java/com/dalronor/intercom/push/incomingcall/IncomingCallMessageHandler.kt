/*
 * Declares a MessageHandler subtype that adds no members of its own.
 */
package com.dalronor.intercom.push.incomingcall

import com.dalronor.core.MessageHandler

interface IncomingCallMessageHandler : MessageHandler
