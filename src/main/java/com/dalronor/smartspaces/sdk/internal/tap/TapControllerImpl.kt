/*
 * Keeps tap listeners in a copy-on-write set, so a listener may register or unregister while a tap
 * is being delivered without disturbing that delivery. Adding the same listener twice keeps one
 * entry. Each magneto tap goes to every listener in turn.
 */
package com.dalronor.smartspaces.sdk.internal.tap

import com.dalronor.smartspaces.sdk.TapController
import com.dalronor.smartspaces.sdk.TapEventListener
import com.dalronor.smartspaces.sdk.internal.OnMagnetoTap
import com.dalronor.smartspaces.sdk.model.IotUnit
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells the registered listeners which unit a tap picked.
 */
internal class TapControllerImpl : TapController, OnMagnetoTap {

    val listeners: MutableSet<TapEventListener> = CopyOnWriteArraySet()

    override fun registerTapEventListener(listener: TapEventListener) {
        listeners.add(listener)
    }

    override fun unregisterTapEventListener(listener: TapEventListener) {
        listeners.remove(listener)
    }

    override fun onMagnetoTap(iotUnit: IotUnit) {
        listeners.forEach { it.onTap(iotUnit) }
    }
}
