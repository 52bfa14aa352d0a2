/*
 * Describes the spaces tab as a singleton TabType that opens the spaces navigation graph, starting
 * at the space overview fragment.
 */
package com.dalronor.smartworkspace.app.tab

import android.content.Context
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.MainNavigationDirections

object SpacesTab : TabType {
    override val type: String = "Spaces"
    override val drawableResId: Int = R.drawable.tab_spaces
    override val destinationId: Int = R.id.spaces_navigation_graph
    override val startNavDirections: NavDirections = MainNavigationDirections.toSpaceOverviewFragment()

    /**
     * Takes its label from the tab_label_spaces string and resolves it through the caller's
     * context on each call.
     */
    override fun getDisplayName(context: Context) = context.getString(R.string.tab_label_spaces)
}
