/*
 * Tracks recent scan starts in a sliding 30-second window, so a start can wait until the platform
 * would accept it. Callers ask delayBeforeStart, then report each real start with onStarted.
 */
package com.dalronor.smartspaces.blescanner

import android.os.Build
import com.dalronor.libs.time.Time
import com.dalronor.util.provider.BuildVersionProvider

/**
 * Android (7.0 on) refuses a sixth scan start within 30 seconds, silently. This keeps count.
 */
interface ScannerRestriction {
    /**
     * Milliseconds to wait before a start is allowed; 0 when it is allowed now.
     */
    fun delayBeforeStart(): Long

    fun onStarted()
}

class ScannerRestrictionImpl(
    private val timeProvider: Time.TimeProvider,
    private val buildVersionProvider: BuildVersionProvider
) : ScannerRestriction {
    private val starts = ArrayDeque<Long>()

    @Synchronized
    override fun delayBeforeStart(): Long {
        // Below Android 7.0 there is no limit, so no delay.
        if (!buildVersionProvider.supportsSdkVersion(Build.VERSION_CODES.N)) return 0
        val now = timeProvider.elapsedRealtime()
        while (starts.isNotEmpty() && now - starts.first() >= WINDOW_MILLIS) starts.removeFirst()
        // Starts 30 s old or more have left the window. With starts at 1,000 through 5,000 ms and
        // now at 20,000, five remain, so the delay is 1,000 + 30,000 − 20,000 = 11,000 ms.
        return if (starts.size < MAX_STARTS) 0 else starts.first() + WINDOW_MILLIS - now
    }

    @Synchronized
    override fun onStarted() {
        starts.addLast(timeProvider.elapsedRealtime())
    }

    companion object {
        private const val MAX_STARTS = 5
        private const val WINDOW_MILLIS = 30_000L
    }
}
