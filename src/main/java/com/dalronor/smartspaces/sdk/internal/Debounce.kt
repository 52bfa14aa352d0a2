/*
 * Time-based deduplication of repeated actions per string key, backed by a process-wide cache
 * shared under one lock.
 */
package com.dalronor.smartspaces.sdk.internal

import android.os.SystemClock
import android.util.LruCache

internal class Debounce {
    private data class DebounceInstance(
        private val timestamp: Long,
        private val timeout: Long
    ) {
        fun active(): Boolean = timestamp + timeout > SystemClock.elapsedRealtime()
    }

    companion object {
        /**
         * Holds at most 50 keys; an evicted key counts as never seen, so its next call passes.
         */
        private val INSTANCES = LruCache<String, DebounceInstance>(50)

        fun debounce(key: String, timeout: Long): Boolean {
            if (key.isEmpty()) {
                throw IllegalArgumentException("Key cannot be empty")
            }
            synchronized(INSTANCES) {
                val instance = INSTANCES.get(key)
                // Returns false and opens a new window only when none is active. With a timeout of
                // 500 ms: a call at t=1000 passes, t=1300 is blocked, and t=1600 passes and opens
                // a window until 2100. Blocked calls never extend the window.
                return if (instance?.active() != true) {
                    INSTANCES.put(key, DebounceInstance(SystemClock.elapsedRealtime(), timeout))
                    false
                } else {
                    true
                }
            }
        }
    }
}
