/*
 * Describes the alarm tab as a singleton TabType with a fixed icon, destination and starting
 * directions; only the display label is looked up on each call.
 */
package com.dalronor.smartworkspace.app.tab

import android.content.Context
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.MainNavigationDirections

object AlarmTab : TabType {
    override val type: String = "Alarm"
    override val drawableResId: Int = R.drawable.tab_alarm
    override val destinationId: Int = R.id.alarmFragment
    /**
     * Built once, when the object is first used, with null as the action's argument.
     */
    override val startNavDirections: NavDirections = MainNavigationDirections.toAlarmFragment(null)

    override fun getDisplayName(context: Context) = context.getString(R.string.label_alarm)
}
