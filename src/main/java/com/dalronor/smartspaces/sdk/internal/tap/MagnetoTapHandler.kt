/*
 * Registers a magnetometer listener on each resume and removes it on pause, with readings
 * delivered on TapHandler.handler. Each reading's magnitude is compared with a slowly adapting
 * baseline. A rise of more than 150 µT that Debounce lets through obtains an AwaitClosestUnit from
 * Koin. Whatever unit it finds is passed to OnMagnetoTap.
 */
package com.dalronor.smartspaces.sdk.internal.tap

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.dalronor.observable.Cancellation
import com.dalronor.smartspaces.sdk.internal.ActivityLifeCycleAdapter
import com.dalronor.smartspaces.sdk.internal.Debounce
import com.dalronor.smartspaces.sdk.internal.OnMagnetoTap
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.koin.Kointainer
import org.koin.core.parameter.parametersOf
import kotlin.math.sqrt

/**
 * Listens to the magnetometer while an activity is resumed. Holding the phone to a unit's magnet
 * raises the field far above its usual level: that is a tap, and the closest unit then goes to
 * [OnMagnetoTap].
 */
internal class MagnetoTapHandler : ActivityLifeCycleAdapter() {

    /**
     * Non-null only while the listener is registered; pausing uses it to unregister.
     */
    private var sensorManager: SensorManager? = null

    /** The field strength without a magnet near, followed slowly. */
    private var baseline: Float? = null

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Magnitude of the field vector in µT, e.g. (30, 40, 0) gives 50.
            val (x, y, z) = event.values
            onField(sqrt(x * x + y * y + z * z))
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
    }

    override fun onActivityResumed(activity: Activity) {
        val manager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) ?: return
        manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME, TapHandler.handler)
        sensorManager = manager
    }

    override fun onActivityPaused(activity: Activity) {
        sensorManager?.unregisterListener(listener)
        sensorManager = null
        // Cleared so that the first reading after the next resume becomes the baseline, instead of
        // being compared with an old one.
        baseline = null
    }

    private fun onField(strength: Float) {
        val usual = baseline
        if (usual == null) {
            baseline = strength
            return
        }
        // Readings above the threshold never move the baseline, so a magnet held in place keeps
        // reading as a rise. Debounce with a 3000 ms window decides whether each of those readings
        // starts a tap.
        if (strength - usual > TAP_RISE_MICRO_TESLA) {
            if (!Debounce.debounce(DEBOUNCE_KEY, DEBOUNCE_MILLIS)) onTap()
        } else {
            // Exponential moving average: with baseline 50 and reading 60, the baseline becomes 50
            // + 10 × 0.05 = 50.5.
            baseline = usual + (strength - usual) * BASELINE_WEIGHT
        }
    }

    private fun onTap() {
        val koin = Kointainer.koin
        val callback: (IotUnit?) -> Unit = { unit -> unit?.let { koin.get<OnMagnetoTap>().onMagnetoTap(it) } }
        // The search starts in AwaitClosestUnit's constructor, so obtaining the instance is enough
        // and it is not kept. The callback drops a null unit, so a tap with no unit in reach
        // reports nothing.
        koin.get<AwaitClosestUnit> { parametersOf("", Cancellation(), callback) }
    }

    companion object {
        private const val TAP_RISE_MICRO_TESLA = 150f
        private const val BASELINE_WEIGHT = 0.05f
        private const val DEBOUNCE_KEY = "magneto-tap"
        private const val DEBOUNCE_MILLIS = 3_000L
    }
}
