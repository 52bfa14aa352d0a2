/*
 * Each createHandler call returns a separate Handler that runs on the main handler's thread.
 */
package com.dalronor.util.provider

import android.os.Handler

interface HandlerProvider {
    fun mainHandler(): Handler

    /**
     * A new handler on the main handler's looper.
     */
    fun createHandler(): Handler = Handler(mainHandler().looper)
}
