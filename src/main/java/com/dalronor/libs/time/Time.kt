/*
 * Measures elapsed time with the monotonic boot clock: a start reading is captured once and
 * subtracted from later readings. AndroidTimeProvider implements TimeProvider with that same
 * clock.
 */
package com.dalronor.libs.time

import android.os.SystemClock

/**
 * Monotonic time in milliseconds since boot, as SystemClock.elapsedRealtime() gives it.
 */
object Time {
    interface TimeProvider {
        fun elapsedRealtime(): Long
    }

    /**
     * Starts a stopwatch now.
     */
    fun elapsed(): ElapsedTime = ElapsedTime(SystemClock.elapsedRealtime())
}

/**
 * A stopwatch started at [start]; [elapsed] gives the milliseconds since then.
 */
data class ElapsedTime(private val start: Long) {
    /**
     * Example: started at 10000 and read at 12500 gives 2500. Changes to the wall clock do not
     * affect the result.
     */
    fun elapsed(): Long = SystemClock.elapsedRealtime() - start
}

object AndroidTimeProvider : Time.TimeProvider {
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
