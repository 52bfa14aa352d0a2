/*
 * Maps the data source's LiveData to its alarm list and runs postpone and re-enable through one
 * shared change step. That step sends the GraphQL mutation in viewModelScope. On success it
 * reschedules the changed alarm's notification and refreshes the data source, so alarms emits the
 * new list. On error it logs and posts the throwable to failure.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.dalronor.alarms.AlarmScheduler
import com.dalronor.apollo.alarm.AlarmQuery
import com.dalronor.apollo.alarm.PostponeAlarmMutation
import com.dalronor.apollo.alarm.ReenableAlarmMutation
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartspaces.sdk.GraphQl
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The user's alarms; postponing or re-enabling one changes it on the backend and moves its
 * notification.
 */
class AlarmViewModel(
    alarmId: String?,
    private val graphQl: GraphQl,
    private val alarmDataSource: AlarmDataSource,
    private val alarmScheduler: AlarmScheduler,
    private val buildConfiguration: BuildConfiguration
) : ViewModel() {

    /** The alarm a notification opened the tab on, until the list has scrolled to it. */
    var itemToScrollTo: String? = alarmId

    val alarms: LiveData<List<AlarmQuery.Alarm>> = alarmDataSource.liveData.map { it.alarms }

    /** A postpone or re-enable the backend refused. */
    val failure = MutableLiveData<Throwable>()

    fun postpone(id: String) = change(PostponeAlarmMutation(id)) { it.viewerPostponeAlarm }

    fun reenable(id: String) = change(ReenableAlarmMutation(id)) { it.viewerReenableAlarm }

    /**
     * changed picks the alarm out of the mutation's payload; when it gives null nothing is
     * rescheduled, but the data source is still refreshed.
     */
    private fun <D : Operation.Data> change(mutation: Mutation<D, D, Operation.Variables>, changed: (D) -> AlarmQuery.Alarm?) {
        viewModelScope.launch {
            graphQl.mutate(mutation).onSuccess { data ->
                changed(data)?.let {
                    // Fires the threshold before the alarm, e.g. a threshold of 600000 ms moves an
                    // alarm due at t+3600000 to a notification at t+3000000.
                    alarmScheduler.schedule(it.id, it.activatesAt - buildConfiguration.alarmNotificationThresholdInMillis)
                }
                alarmDataSource.refresh()
            }.onError {
                Timber.w(it, "changing the alarm failed")
                failure.value = it
            }
        }
    }
}
