package com.dalronor.alarms

import android.content.Context
import com.dalronor.alarms.internal.AlarmSchedulerImpl

/**
 * Schedules alarms, each identified by an id.
 */
interface AlarmScheduler {

    /**
     * Schedules an alarm at a specific moment.
     *
     * @param id identifies the alarm
     * @param whenInEpochMillis indicates when the alarm should fire, in epoch milliseconds
     * @param data optional data stored alongside this alarm
     */
    fun schedule(id: String, whenInEpochMillis: Long, data: String = "")

    /**
     * Cancels the alarm with the given id.
     *
     * @param id
     */
    fun delete(id: String)

    object Factory {
        // Delegates to AlarmSchedulerImpl.getOrCreate, passing the context, initial request code
        // and listener through unchanged.
        fun get(context: Context, initialRequestCode: Int, listener: AlarmListener): AlarmScheduler =
            AlarmSchedulerImpl.getOrCreate(context, initialRequestCode, listener)
    }
}
