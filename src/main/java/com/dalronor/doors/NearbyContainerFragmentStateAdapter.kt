/*
 * Supplies the pager's pages from the DoorTabs entries, mapping each tab's index to its fragment
 * and its title resource.
 */
package com.dalronor.doors

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalronor.doors.favorites.FavoriteListFragment
import com.dalronor.doors.nearby.NearbyUnitFragment

class NearbyContainerFragmentStateAdapter(private val resources: Resources, fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = DoorTabs.values().size

    /**
     * Positions are matched against DoorTabs indices; a position with no matching tab fails here
     * with error, and in getPageTitle through !!.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        DoorTabs.Nearby.index -> NearbyUnitFragment()
        DoorTabs.Favorites.index -> FavoriteListFragment()
        else -> error("unknown position of page for nearby container view pager")
    }

    fun getPageTitle(position: Int): CharSequence {
        val resourceId = DoorTabs.values().find { it.index == position }!!.titleResId

        return resources.getString(resourceId)
    }
}
