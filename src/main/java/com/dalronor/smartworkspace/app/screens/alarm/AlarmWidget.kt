/*
 * The kinds of row the Alarm tab's list shows: a heading, a line of information, or one alarm.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import com.dalronor.apollo.alarm.AlarmQuery

/**
 * A row of the Alarm tab's list.
 */
sealed class AlarmWidget {
    data class Title(val title: String) : AlarmWidget()

    data class Info(val info: String) : AlarmWidget()

    data class Item(val alarm: AlarmQuery.Alarm) : AlarmWidget()
}
