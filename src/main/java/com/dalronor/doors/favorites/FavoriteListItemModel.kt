/*
 * Sealed base for favorites rows; type picks the holder the adapter creates.
 */
package com.dalronor.doors.favorites

import androidx.annotation.LayoutRes

sealed class FavoriteListItemModel(val type: Int, @Suppress("unused") @LayoutRes private val layout: Int) {

    companion object {
        const val HEADER = 2
        const val ITEM = 1
    }
}
