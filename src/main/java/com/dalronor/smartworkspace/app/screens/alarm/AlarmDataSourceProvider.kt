package com.dalronor.smartworkspace.app.screens.alarm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.dalronor.apollo.alarm.AlarmQuery
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.GraphQl
import com.dalronor.smartspaces.sdk.UserManager
import kotlinx.coroutines.flow.mapNotNull

/**
 * Provide the AlarmDataSource based on whether the BuildConfiguration has the alarm feature
 * enabled: then the alarms are asked for every minute while a user is logged in (none once
 * logged out), else there are never any.
 */
class AlarmDataSourceProvider(
    buildConfiguration: BuildConfiguration,
    private val userManager: UserManager,
    private val graphQl: GraphQl
) {
    val alarmDataSource: AlarmDataSource = if (buildConfiguration.hasAlarmFeatureEnabled) {
        val reloads = MutableLiveData(Unit)
        AlarmDataSource(reloads.switchMap { userManager.statusLiveData.switchMap(::alarms) }) { reloads.postValue(Unit) }
    } else {
        AlarmDataSource(MutableLiveData())
    }

    private fun alarms(status: UserManager.Status): LiveData<AlarmQuery.Data> = when (status) {
        UserManager.Status.Ready ->
            graphQl.query(AlarmQuery(), POLL_INTERVAL_MILLIS).mapNotNull { it.dataOrNull }.asLiveData()
        is UserManager.Status.NotLoggedIn -> MutableLiveData(AlarmQuery.Data(emptyList()))
        else -> MutableLiveData()
    }

    private companion object {
        const val POLL_INTERVAL_MILLIS = 60_000L
    }
}
