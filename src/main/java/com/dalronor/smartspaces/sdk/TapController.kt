/*
 * Declares listener registration for tap events and a one-time installer that hooks a shared
 * MagnetoTapHandler into the application's activity lifecycle callbacks. compareAndSet on the
 * AtomicBoolean ensures repeated or concurrent install calls register it only once.
 */
package com.dalronor.smartspaces.sdk

import android.app.Application
import android.content.Context

import com.dalronor.smartspaces.sdk.internal.tap.MagnetoTapHandler

import java.util.concurrent.atomic.AtomicBoolean

interface TapController {

    fun registerTapEventListener(listener: TapEventListener)

    fun unregisterTapEventListener(listener: TapEventListener)

    companion object {
        private val isInstalled = AtomicBoolean(false)
        private val magnetoTapHandler = MagnetoTapHandler()

        internal fun install(context: Context) {
            if (isInstalled.compareAndSet(false, true)) {
                val application = context.applicationContext as Application
                application.registerActivityLifecycleCallbacks(magnetoTapHandler)
            }
        }
    }
}
