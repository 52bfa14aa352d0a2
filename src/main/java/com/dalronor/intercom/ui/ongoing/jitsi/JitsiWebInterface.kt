/*
 * Serves connection values to the web page through JavaScript-exposed getters and routes page
 * events back into the app. Mute changes update audioMuted, while join and leave events go to the
 * callback and are dropped while none is set. The WebView extension sends a command's script to
 * the page.
 */
package com.dalronor.intercom.ui.ongoing.jitsi

import android.webkit.JavascriptInterface
import android.webkit.WebView

object JitsiWebInterface {

    var videoConferenceCallback: VideoConferenceCallback? = null
    var roomName: String = ""
    var domain: String = ""
    var jsonWebToken: String = ""
    /**
     * Only the page's mute event writes this; other code can read it but not set it.
     */
    var audioMuted: Boolean = false
        private set

    @Suppress("unused")
    @JavascriptInterface
    fun domain(): String = domain

    @Suppress("unused")
    @JavascriptInterface
    fun jsonWebToken(): String = jsonWebToken

    @Suppress("unused")
    @JavascriptInterface
    fun roomName(): String = roomName

    @Suppress("unused")
    @JavascriptInterface
    fun onAudioMuteStatusChanged(audioMuted: Boolean) {
        this.audioMuted = audioMuted
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onParticipantLeft() {
        videoConferenceCallback?.onParticipantLeft()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onVideoConferenceJoined() {
        videoConferenceCallback?.onVideoConferenceJoined()
    }
}

fun WebView.executeJitsJavaScriptCommand(javaScriptCommand: JavaScriptCommand) {
    // Runs the command's script asynchronously in the page and ignores what it returns.
    evaluateJavascript(javaScriptCommand.get()) {
        // The result of the command is not needed.
    }
}
