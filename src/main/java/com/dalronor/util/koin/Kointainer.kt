/*
 * Holds the current KoinApplication and calls every registered listener each time init sets a new
 * one; reading koin before init or after close throws an error.
 */
package com.dalronor.util.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

object Kointainer {

    private val listeners = mutableListOf<Listener>()
    private var koinApplication: KoinApplication? = null

    val koin: Koin
        get() = koinApplication?.koin ?: error("Kointainer has not been initialised")

    interface Listener {
        fun onKoinChanged(koin: Koin)
    }

    fun init(koinApplication: KoinApplication) {
        this.koinApplication = koinApplication
        // Listeners are called synchronously in registration order, with the newly set Koin.
        listeners.forEach { it.onKoinChanged(koin) }
    }

    fun close() {
        // Listeners are not told about close; koin throws until init runs again.
        koinApplication?.koin?.close()
        koinApplication = null
    }

    fun addKoinChangeListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeKoinChangeListener(listener: Listener) {
        listeners.remove(listener)
    }


}
