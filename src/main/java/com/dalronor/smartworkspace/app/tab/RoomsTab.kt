/*
 * Describes the rooms tab as a singleton TabType whose destination is the booking navigation
 * graph, while its starting directions lead to the rooms fragment.
 */
package com.dalronor.smartworkspace.app.tab

import android.content.Context
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.MainNavigationDirections

object RoomsTab : TabType {
    override val type: String = "Rooms"
    override val drawableResId: Int = R.drawable.tab_room
    override val destinationId: Int = R.id.booking_navigation_graph
    override val startNavDirections: NavDirections = MainNavigationDirections.toRoomsFragment()

    override fun getDisplayName(context: Context) = context.getString(R.string.label_rooms)
}
