/*
 * Works out how many grid columns of a given item width fit across the screen.
 */
package com.dalronor.core.view

import android.content.res.Resources
import androidx.annotation.DimenRes
import kotlin.math.max

object SpanCountHelper {

    fun getSpanCount(
        resources: Resources,
        @DimenRes itemWidthRes: Int,
        factor: Float = 1.0F,
        minSpanCount: Int = 1
    ): Int {
        val itemWidthPx = resources.getDimensionPixelSize(itemWidthRes)
        val totalWidthPx: Int = resources.displayMetrics.run { (widthPixels * factor).toInt() }
        // Integer division floors: 1080 px at factor 1.0 over 300 px gives 3; results below
        // minSpanCount are raised to it.
        return max(minSpanCount, totalWidthPx / itemWidthPx)
    }
}
