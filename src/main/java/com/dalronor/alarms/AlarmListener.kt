/*
 * Receives fired alarms; AlarmSchedulerImpl.dispatchAlarm calls it with the stored alarm's fields.
 */
package com.dalronor.alarms

/**
 * Called when a scheduled alarm fires, with what was stored for it.
 */
fun interface AlarmListener {
    fun onAlarm(index: Int, id: String, whenInEpochMillis: Long, data: String)
}
