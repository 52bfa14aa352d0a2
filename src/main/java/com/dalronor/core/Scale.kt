package com.dalronor.core

import kotlin.math.max
import kotlin.math.min

/**
 * Maps percentages 0..100 onto minValue..maxValue and back.
 */
data class Scale(private val minValue: Float, private val maxValue: Float) {

    companion object {
        private val default = Scale(0F, 100F)
    }

    // Linear mapping from the 0..100 percent range onto minValue..maxValue
    private val slope = (maxValue - minValue) / 100F
    /**
     * This works out to minValue. With Scale(10, 30), slope is 0.2 and constant is 10.
     */
    private val constant = maxValue - slope * 100F

    /**
     * Result is clamped to 0..100 and truncated. With Scale(10, 30), 20 gives 50 and 40 gives 100.
     */
    fun toPercent(scaled: Float): Int {
        val unscaledValue = (scaled - constant) / slope
        val truncatedUnscaledValue = min(unscaledValue, default.maxValue)
        val truncatedMinValue = max(truncatedUnscaledValue, default.minValue)
        return truncatedMinValue.toInt()
    }

    fun toScaled(unscaled: Int): Float {
        // Truncates before clamping. With Scale(10, 30), 33 gives 16.6 and then 16.
        val scaledValue = (unscaled * slope + constant).toInt().toFloat()
        val truncatedScaledValue = min(scaledValue, maxValue)
        return max(truncatedScaledValue, minValue)
    }
}
