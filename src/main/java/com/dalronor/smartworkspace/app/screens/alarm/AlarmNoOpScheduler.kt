/*
 * Implements AlarmScheduler with methods that ignore their arguments, so scheduling and deleting
 * alarms has no effect.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import com.dalronor.alarms.AlarmScheduler

class AlarmNoOpScheduler : AlarmScheduler {
    override fun schedule(id: String, epochMillis: Long, data: String) = Unit

    override fun delete(id: String) = Unit
}
