/*
 * Pulses the alpha of a group of views during loading. LoadingAnimation registers a listener that
 * copies each animated value onto every view; the animator from createValueAnimator starts itself
 * when its first listener arrives and ends when its last one leaves, so toggling start drives
 * playback.
 */
package com.dalronor.core.animation

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

class LoadingAnimation(
    private val views: List<View>,
    private val animator: ValueAnimator
) {

    private var isRunning = false

    private val animatorListener =
        ValueAnimator.AnimatorUpdateListener {
            val newValue = it.animatedValue as Float
            views.forEach { view -> view.alpha = newValue }
        }

    fun start(isRunning: Boolean) {
        // Repeated calls with the same state return early, so the listener is never added or
        // removed twice.
        if (isRunning == this.isRunning) {
            return
        }
        this.isRunning = isRunning
        if (isRunning) {
            animator.addUpdateListener(animatorListener)
        } else {
            animator.removeUpdateListener(animatorListener)
            // Stopping restores full opacity, since the animator may have left the views anywhere
            // down to 0.2.
            views.forEach { it.alpha = 1.0f }
        }
    }

    companion object {
        val interpolator: Interpolator = BezierInterpolator(0.0f, 0.42f, 0.58f, 1.0f)

        fun createValueAnimator(): ValueAnimator {
            return object : ValueAnimator() {
                private val listeners = mutableSetOf<AnimatorUpdateListener>()

                init {
                    // One cycle fades 1.0 down to 0.2 over 600 ms and then reverses, repeating
                    // until end is called.
                    setFloatValues(1.0f, 0.2f)
                    repeatCount = INFINITE
                    repeatMode = REVERSE
                    duration = 600
                    interpolator = LoadingAnimation.interpolator
                }

                override fun addUpdateListener(listener: AnimatorUpdateListener) {
                    super.addUpdateListener(listener)
                    listeners.add(listener)
                    // The set ignores duplicates, so re-adding a listener keeps the count at 1 and
                    // does not restart playback.
                    if (listeners.count() == 1) {
                        start()
                    }
                }

                override fun removeUpdateListener(listener: AnimatorUpdateListener) {
                    super.removeUpdateListener(listener)
                    listeners.remove(listener)
                    if (listeners.count() == 0) {
                        end()
                    }
                }
            }
        }
    }

    private class BezierInterpolator(
        private val start: Float,
        private val control1: Float,
        private val control2: Float,
        private val end: Float
    ) : Interpolator {

        // Cubic Bezier curve evaluated at the given time
        override fun getInterpolation(time: Float): Float {
            val t = time.toDouble()
            // Bernstein form of a one-dimensional cubic; with the constants used here, 0 and 1 map
            // to themselves and 0.5 gives 0.1575 + 0.2175 + 0.125 = 0.5.
            val inverse = 1.0 - t
            return (
                inverse * inverse * inverse * start +
                    3.0 * t * inverse * inverse * control1 +
                    3.0 * t * t * inverse * control2 +
                    time * time * time * end
                ).toFloat()
        }
    }
}
