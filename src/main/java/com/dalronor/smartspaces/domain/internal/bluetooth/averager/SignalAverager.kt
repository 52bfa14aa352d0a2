/*
 * Feeds integer RSSI readings through a stateful KalmanFilter. Each instance must stay with one
 * device, so the mappers carry it from scan to scan inside BleScan.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.averager

/**
 * Smooths the RSSI values of one device; keeps its state between calls.
 */
class SignalAverager private constructor(private val kalmanFilter: KalmanFilter) {

    fun average(rssi: Int): Float = kalmanFilter.filter(rssi.toFloat())

    companion object {
        /**
         * [n] weighs the measurement noise against a process noise of 1: the larger, the smoother.
         */
        fun create(n: Int): SignalAverager = SignalAverager(KalmanFilter(r = 1f, q = n.toFloat()))
    }
}
