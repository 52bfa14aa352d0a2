/*
 * Pairs a tab's key, icon and destination with directions to its start; the name needs a Context
 * to resolve.
 */
package com.dalronor.core

import android.content.Context
import androidx.navigation.NavDirections

/**
 * One tab of the bottom navigation.
 */
interface TabType {
    val type: String
    val drawableResId: Int
    val destinationId: Int
    val startNavDirections: NavDirections

    fun getDisplayName(context: Context): String
}
