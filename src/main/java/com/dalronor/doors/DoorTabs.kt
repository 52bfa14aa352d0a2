/*
 * Each tab carries its pager position and title resource; the index must match the pager's page
 * order.
 */
package com.dalronor.doors

import androidx.annotation.StringRes

/**
 * The pages of the Doors tab, by their place in the pager.
 */
enum class DoorTabs(val index: Int, @StringRes val titleResId: Int) {
    Nearby(0, R.string.tab_label_nearby),
    Favorites(1, R.string.tab_label_favorites)
}
