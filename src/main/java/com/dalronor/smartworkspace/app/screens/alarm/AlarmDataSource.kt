package com.dalronor.smartworkspace.app.screens.alarm

import androidx.lifecycle.LiveData
import com.dalronor.apollo.alarm.AlarmQuery

/**
 * The user's alarms as the backend last gave them; [refresh] asks it again.
 */
class AlarmDataSource(
    val liveData: LiveData<AlarmQuery.Data>,
    private val reload: () -> Unit = {}
) {
    fun refresh() = reload()
}
