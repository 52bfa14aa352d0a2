/*
 * Cancels the given Cancelable when the observed lifecycle reaches ON_DESTROY, which ties the work
 * to any lifecycle this observer is added to.
 */
package com.dalronor.coroutine.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dalronor.coroutine.Cancelable

internal class CancelableLifecycleObserver(private val cancelable: Cancelable) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelable.cancel()
    }
}
