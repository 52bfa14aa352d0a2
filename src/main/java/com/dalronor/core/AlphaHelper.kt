package com.dalronor.core

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Provides helper functions to calculate the alphaColor given the specific color and alpha value.
 * Will also handle converting the given color to a Drawable object.
 */
object AlphaHelper {
    /**
     * 0.2 * 255 = 51 after rounding, about 20% opacity.
     */
    val alphaValue: Int
        get() {
            val alpha = 0.2f
            return Math.round(alpha * 255)
        }

    /**
     * Adds 51 shl 24 to the resolved ARGB int, so a color whose alpha byte is zero becomes 20%
     * opaque.
     */
    fun getAlphaColor(context: Context, @ColorRes resId: Int) = (alphaValue shl 24) + ContextCompat.getColor(context, resId)

    fun getAlphaDrawable(context: Context, @ColorRes resId: Int): Drawable =
        ColorDrawable(getAlphaColor(context, resId))
}
