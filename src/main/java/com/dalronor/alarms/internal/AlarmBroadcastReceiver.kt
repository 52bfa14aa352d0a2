/*
 * Forwards each received alarm broadcast to the shared AlarmSchedulerImpl instance, which
 * dispatches it.
 */
package com.dalronor.alarms.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

internal class AlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("AlarmBroadcastReceiver.onReceive(" + intent + ")")

        // When getInstance returns null, the intent is only logged and then dropped.
        AlarmSchedulerImpl.getInstance()?.dispatchAlarm(intent) ?: run {
            Timber.d("AlarmSchedulerImpl should not be null!")
        }
    }
}
