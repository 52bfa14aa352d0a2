/*
 * Stores alarms as serialized AlarmData strings in a private SharedPreferences file, keyed by
 * alarm id, with one reserved integer key that tracks the next index to hand out. add does its
 * read and write on Executioner's SINGLE executor, creates or updates the record, and calls back
 * only when something was written. all and isEmpty treat every key except the index tracker as an
 * alarm.
 */
package com.dalronor.alarms.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.dalronor.executioner.Executioner

internal class AlarmSharedPrefStorage(context: Context) {

    /**
     * Lazy, so the preferences file is not opened until the first read or write.
     */
    private val preferences by lazy { context.getSharedPreferences("alarms_prefs", Context.MODE_PRIVATE) }

    private val allAlarmIds: List<String>
        get() {
            val allPreferences = preferences.all
            val ids = mutableListOf<String>()
            for (alarmId in allPreferences.keys) {
                // Every other key counts as an alarm id, so an alarm must not use the tracker's
                // key as its id.
                if (alarmId != "dalronor.alarms_prefs.index_tracker") {
                    ids.add(alarmId)
                }
            }
            return ids
        }

    // returns the current index and stores the next one, wrapping back to 0 after 3000
    private fun nextIndex(editor: SharedPreferences.Editor): Int {
        val currentIndex = preferences.getInt("dalronor.alarms_prefs.index_tracker", 0)
        var nextIndexNumber = currentIndex + 1
        // For example, a stored 3000 returns 3000 and stores 0, so indexes range from 0 to 3000.
        // The caller must commit the editor.
        if (nextIndexNumber > 3000) {
            nextIndexNumber = 0
        }
        editor.putInt("dalronor.alarms_prefs.index_tracker", nextIndexNumber)
        return currentIndex
    }

    @SuppressLint("ApplySharedPref")
    private fun processData(id: String, whenInEpochMillis: Long, data: String): AlarmData? {

        val postedAlarmDataString = preferences.getString(id, null)
        val postedAlarmData = if (postedAlarmDataString == null) {
            null
        } else {
            AlarmData.from(postedAlarmDataString)
        }

        //no alarm stored for this id yet: add a new one
        if (postedAlarmData == null) {
            val editor = preferences.edit()
            val currentIndex = nextIndex(editor)

            val alarm = AlarmData(currentIndex, id, whenInEpochMillis, data)
            val serializedAlarm = alarm.serializeToString()

            editor.putString(id, serializedAlarm)
            // The new index and the alarm are written together in this single synchronous commit.
            editor.commit()
            return alarm
        } else {

            // The stored index is kept, so only the time or data can differ from the saved record.
            val alarm = AlarmData(postedAlarmData.index, id, whenInEpochMillis, data)

            //commit changes only if something changed
            if (postedAlarmData != alarm) {
                val serializedAlarm = alarm.serializeToString()
                val editor = preferences.edit()

                editor.putString(id, serializedAlarm)
                editor.commit()

                return alarm
            }
            // Null tells add to skip the callback because nothing changed.
            return null
        }
    }

    fun add(id: String, whenInEpochMillis: Long, data: String, callback: (alarmData: AlarmData) -> Unit) {
        // The callback is invoked inside this block, after the record has been committed.
        Executioner.runOn(Executioner.SINGLE) {
            processData(id, whenInEpochMillis, data)?.apply {
                callback(this)
            }
        }
    }

    fun delete(id: String) {
        val editor = preferences.edit()
        editor.remove(id)
        // apply writes asynchronously. The index tracker is left unchanged, so the removed alarm's
        // index is not reused.
        editor.apply()
    }

    fun getAlarm(id: String): AlarmData? {
        val string = preferences.getString(id, null)
        return if (string != null) {
            AlarmData.from(string)
        } else {
            null
        }
    }

    val all: List<AlarmData>
        get() {
            val alarms = mutableListOf<AlarmData>()

            for (id in allAlarmIds) {
                // A key that is removed after allAlarmIds was read yields null and is skipped.
                val string = preferences.getString(id, null) ?: continue
                val alarm = AlarmData.from(string)
                alarms.add(alarm)
            }
            return alarms
        }

    val isEmpty: Boolean
        get() = allAlarmIds.isEmpty()

    companion object
}
