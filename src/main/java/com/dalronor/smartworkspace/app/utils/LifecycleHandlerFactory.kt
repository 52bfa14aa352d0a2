/*
 * Each create call makes a new main-looper Handler and registers an observer that clears it when
 * the owner is destroyed. Work posted to it therefore cannot run after the screen is gone.
 */
package com.dalronor.smartworkspace.app.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Main-thread handlers bound to a lifecycle: pending callbacks are dropped when it is destroyed.
 */
class LifecycleHandlerFactory {
    fun create(lifecycleOwner: LifecycleOwner): Handler {
        val handler = Handler(Looper.getMainLooper())
        lifecycleOwner.lifecycle.addObserver(LifecycleObserverHandler(handler))
        return handler
    }
}

class LifecycleObserverHandler(private val handler: Handler) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // A null token removes every pending callback and message of this handler, and of no
        // other.
        handler.removeCallbacksAndMessages(null)
    }
}
