/*
 * Describes the locker tab as a singleton TabType, pairing a tab icon with the locker navigation
 * graph and the directions used to open it.
 */
package com.dalronor.smartworkspace.app.tab

import android.content.Context
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.MainNavigationDirections

object LockerTab : TabType {
    override val type: String = "Locker"
    override val drawableResId: Int = R.drawable.tab_locker
    override val destinationId: Int = R.id.locker_navigation_graph
    override val startNavDirections: NavDirections = MainNavigationDirections.toLockerFragment()

    /**
     * Read on each call, so the label follows the resources of the context passed in.
     */
    override fun getDisplayName(context: Context) = context.getString(R.string.label_lockers)
}
