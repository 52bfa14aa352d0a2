/*
 * An overlay that fills its parent with a dim layer, shows a centered indeterminate spinner on top
 * and consumes every touch, so views beneath it cannot be used while it is visible.
 */
package com.dalronor.smartworkspace.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import ch.genevabusinessterminal.smartspaces.R

class BlockingProgressBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // Elevation lifts the overlay above sibling views that have elevation of their own, so it
        // is drawn over them.
        ViewCompat.setElevation(this, resources.getDimension(R.dimen.blocking_progress_elevation))

        val dimView = View(context)
        dimView.setBackgroundResource(R.color.colorDim)
        val dimLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The dim view is added first so the spinner, added after it, is drawn on top.
        addView(dimView, dimLayoutParams)

        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        val size = resources.getDimensionPixelSize(R.dimen.blocking_progress_size)
        val progressLayoutParams = LayoutParams(size, size, Gravity.CENTER)
        addView(progressBar, progressLayoutParams)
    }

    /**
     * Returning true claims every gesture here, before the child views receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * Consuming all events stops touches from falling through to views under the overlay.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
}
