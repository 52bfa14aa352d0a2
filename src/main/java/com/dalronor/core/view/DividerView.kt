/*
 * A plain view whose background is the primary-color drawable from AlphaHelper, usable from XML or
 * code.
 */
package com.dalronor.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalronor.core.AlphaHelper
import com.dalronor.core.R

class DividerView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    init {
        background = AlphaHelper.getAlphaDrawable(context, R.color.primary)
    }
}
