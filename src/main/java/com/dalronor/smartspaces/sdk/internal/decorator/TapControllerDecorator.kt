package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.TapEventListener
import com.dalronor.smartspaces.sdk.internal.tap.TapControllerImpl
import org.koin.core.Koin

internal class TapControllerDecorator(first: TapController) : AbstractDecorator<TapController>(first), TapController {

    override fun registerTapEventListener(listener: TapEventListener) {
        instance().registerTapEventListener(listener)
    }

    // moves the listeners from the old controller to the new one
    override fun swap(other: TapController) {
        // The cast assumes the current controller is TapControllerImpl; any other type throws
        // ClassCastException.
        val oldInstance = instance() as TapControllerImpl
        // Listeners are copied before the swap, while instance() still returns the old controller;
        // the copy is what unregistering below may not change.
        val oldListeners = oldInstance.listeners.toList()
        super.swap(other)
        oldListeners.forEach { l ->
            other.registerTapEventListener(l)
            // Removing each listener from the old controller keeps it from also delivering events
            // to that listener.
            oldInstance.unregisterTapEventListener(l)
        }
    }

    override fun unregisterTapEventListener(listener: TapEventListener) {
        instance().unregisterTapEventListener(listener)
    }

    override fun swap(koin: Koin) = swap(koin.get<TapController>())
}
