/*
 * Keeps alarms in storage and registers each with the AlarmManager as a broadcast that carries
 * only the alarm's id. When the broadcast arrives, dispatchAlarm loads the alarm by that id and
 * passes its stored fields to the listener. A single process-wide instance comes from getOrCreate,
 * and constructing it re-registers pending alarms.
 */
package com.dalronor.alarms.internal

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.dalronor.alarms.AlarmListener
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.executioner.Executioner

/**
 * Sets each stored alarm in the AlarmManager as a broadcast to [AlarmBroadcastReceiver], under
 * the request code initialRequestCode + its index. One instance per process; creating it sets the
 * stored alarms still ahead again (an emptied AlarmManager after a reboot or update).
 */
internal class AlarmSchedulerImpl private constructor(
    private val context: Context,
    private val initialRequestCode: Int,
    private val listener: AlarmListener
) : AlarmScheduler {

    private val storage = AlarmSharedPrefStorage(context)
    private val alarmManager = context.getSystemService(AlarmManager::class.java)

    init {
        val now = System.currentTimeMillis()
        // Only alarms strictly in the future are set again; those already due are not fired.
        storage.all.filter { it.whenInEpochMillis > now }.forEach(::set)
    }

    override fun schedule(id: String, whenInEpochMillis: Long, data: String) =
        storage.add(id, whenInEpochMillis, data, ::set)

    // On the storage's thread, so that it follows a schedule of the same id.
    override fun delete(id: String) = Executioner.runOn(Executioner.SINGLE) {
        // Cancelling needs a PendingIntent with the same request code and intent, which
        // pendingIntent rebuilds from the stored alarm.
        storage.getAlarm(id)?.let { alarmManager.cancel(pendingIntent(it)) }
        storage.delete(id)
    }

    fun dispatchAlarm(intent: Intent) {
        // A broadcast without an id, or for an alarm already deleted, is ignored. A fired alarm
        // stays in storage.
        val alarm = intent.getStringExtra(EXTRA_ID)?.let(storage::getAlarm) ?: return
        listener.onAlarm(alarm.index, alarm.id, alarm.whenInEpochMillis, alarm.data)
    }

    private fun set(alarm: AlarmData) {
        val operation = pendingIntent(alarm)
        // On Android 12 and later without exact-alarm permission, the alarm is set inexactly and
        // may fire late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.whenInEpochMillis, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.whenInEpochMillis, operation)
        }
    }

    /**
     * UPDATE_CURRENT replaces the extras of an existing intent with the same code. IMMUTABLE is
     * required for apps targeting Android 12.
     */
    private fun pendingIntent(alarm: AlarmData): PendingIntent = PendingIntent.getBroadcast(
        context,
        initialRequestCode + alarm.index,
        Intent(context, AlarmBroadcastReceiver::class.java).putExtra(EXTRA_ID, alarm.id),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        private const val EXTRA_ID = "com.dalronor.alarms.id"

        // Volatile so that getInstance sees an instance published by another thread; writable so
        // that tests can reset it.
        @VisibleForTesting
        @Volatile
        internal var instance: AlarmSchedulerImpl? = null

        fun getInstance(): AlarmSchedulerImpl? = instance

        // Synchronized so that concurrent callers share one instance. Later calls return that
        // instance and ignore their arguments, and the application context avoids keeping an
        // activity alive.
        @Synchronized
        fun getOrCreate(context: Context, initialRequestCode: Int, listener: AlarmListener): AlarmScheduler =
            instance ?: AlarmSchedulerImpl(context.applicationContext, initialRequestCode, listener).also { instance = it }
    }
}
