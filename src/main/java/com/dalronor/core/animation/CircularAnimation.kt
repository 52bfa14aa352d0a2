/*
 * Plays a circular reveal on a view over the given duration, growing from a zero radius at its
 * centre, and runs an optional callback when the animator ends.
 */
package com.dalronor.core.animation

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot
import kotlin.time.Duration

private fun createCircularRevealAnimator(
    view: View,
    duration: Duration
): Animator {
    // The end radius is the full diagonal, e.g. a 300x400 view ends at radius 500, twice the
    // centre-to-corner distance of 250, so the view is fully covered before the end.
    val animator: Animator =
        ViewAnimationUtils.createCircularReveal(
            view,
            view.width / 2,
            view.height / 2,
            0f,
            hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
        )
    animator.duration = duration.inWholeMilliseconds
    return animator
}

fun startCircularAnimation(
    view: View,
    duration: Duration,
    onAnimationEnded: (() -> Unit)? = null
) {
    // A detached view is skipped entirely, and onAnimationEnded is then never called.
    if (!view.isAttachedToWindow) {
        return
    }

    val animator = createCircularRevealAnimator(view = view, duration = duration)
    animator.addListener(
        object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnded?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        }
    )
    animator.start()
}
