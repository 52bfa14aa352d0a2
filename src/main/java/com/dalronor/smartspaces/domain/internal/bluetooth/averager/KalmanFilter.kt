/*
 * The first filter call seeds x and cov from the signal; each later call predicts from them, then
 * corrects both toward the new signal.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.averager

/**
 * Simple one-dimensional Kalman filter used to smooth signal values.
 */
internal class KalmanFilter(
    private val r: Float,
    private val q: Float,
    private val stateVector: Float = 1f,
    private val motionVector: Float = 0f,
    private val measurementVector: Float = 1f
) {

    private var cov = 0f
    /**
     * Null until the first filter call, and that null is what selects the seeding branch.
     */
    private var x: Float? = null

    private fun square(n: Float): Float = n * n

    private fun predict(x: Float, u: Float) = (stateVector * x) + (motionVector * u)

    private fun uncertainty(): Float = ((square(stateVector) * cov) + r)

    fun filter(signal: Float, u: Float = 0f): Float {
        return if (x == null) {
            cov = square(1 / measurementVector) * q
            x = (1 / measurementVector) * signal
            x!!
        } else {
            val predX = predict(x!!, u)
            val predCov = uncertainty()
            // With r=q=1 and defaults, filter(-60) sets x=-60 and cov=1; filter(-70) then gives
            // predCov=2, k=2/3, cov=2/3 and x≈-66.67, and a larger q lowers k, so each new signal
            // pulls less.
            val k = predCov * measurementVector * (1 / ((square(measurementVector) * predCov) + q))

            // correction
            cov = predCov - (k * measurementVector * predCov)
            x = predX + (k * (signal - (measurementVector * predX)))
            x!!
        }
    }
}
