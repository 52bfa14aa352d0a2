/*
 * Describes the door tab as a singleton TabType whose values are constants, except the label,
 * which is read from resources through the given context.
 */
package com.dalronor.smartworkspace.app.tab

import android.content.Context
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.MainNavigationDirections

object DoorTab : TabType {
    override val type: String = "Door"
    override val drawableResId: Int = R.drawable.tab_door
    /**
     * Points at a navigation graph id rather than a single fragment.
     */
    override val destinationId: Int = R.id.doors_navigation_graph
    override val startNavDirections: NavDirections = MainNavigationDirections.toDoorFragment()

    override fun getDisplayName(context: Context) = context.getString(R.string.label_doors)
}
