@file:JvmName("JitsiWebInterfaceKt")

package com.dalronor.intercom.ui.ongoing.jitsi

import android.webkit.WebView

/**
 * evaluateJavascript runs asynchronously and must be called on the main thread.
 */
fun WebView.executeJitsJavaScriptCommand(javaScriptCommand: JavaScriptCommand) {
    evaluateJavascript(javaScriptCommand.get()) {
        // The result of the command is not needed.
    }
}
