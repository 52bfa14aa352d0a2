/*
 * Converts dp to pixels using display density; toInt truncates, so 1.7 px becomes 1.
 */
package com.dalronor.core

import android.content.Context
import android.util.TypedValue

fun Number.dpToPx(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        context.resources.displayMetrics
    ).toInt()
}
