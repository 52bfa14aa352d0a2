/*
 * A thread without a Looper gets null from myLooper, so it counts as not the main thread.
 */
package com.dalronor.smartspaces.sdk.internal

import android.os.Looper

/**
 * Tells whether code runs on the main thread; replaceable in tests.
 */
interface LooperWrapper {
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
