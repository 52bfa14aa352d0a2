/*
 * Keeps the lock flag in a LiveData that is also a lifecycle observer of the owner passed in. Only
 * a start that follows a stop relocks; the first start leaves the initial value alone.
 */
package com.dalronor.smartworkspace.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

/**
 * Whether the app is locked behind its PIN: locked at start and again whenever the lifecycle
 * comes back after a stop, until unlock() is called.
 */
class LockedState(lifecycleOwner: LifecycleOwner) {
    private val lockedData = LockedData()

    val liveData: LiveData<Boolean> get() = lockedData

    val isLocked: Boolean get() = lockedData.value == true

    init {
        lifecycleOwner.lifecycle.addObserver(lockedData)
    }

    fun unlock() {
        lockedData.value = false
    }

    /**
     * Starts at true. Example: created locked, unlock() makes it false, the app goes to the
     * background (stop) and returns (start), and the value is true again.
     */
    class LockedData : MutableLiveData<Boolean>(true), LifecycleObserver {
        private var wasStopped = false

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        internal fun onStart() {
            if (wasStopped) {
                wasStopped = false
                value = true
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        internal fun onStop() {
            wasStopped = true
        }
    }
}
