/*
 * Maps each fixed command object to a JavaScript call on the page's api object.
 */
package com.dalronor.intercom.ui.ongoing.jitsi

sealed class JavaScriptCommand {

    internal abstract val command: String

    object Hangup : JavaScriptCommand() {
        override val command: String = "hangup"
    }

    object ToggleAudio : JavaScriptCommand() {
        override val command: String = "toggleAudio"
    }

    fun get(): String = Companion.get(command = command)

    companion object {
        // For Hangup this yields api.executeCommand('hangup'); with the name placed verbatim
        // inside single quotes.
        private fun get(command: String): String = "api.executeCommand('$command');"
    }
}
