/*
 * Watches three observables (units, user status and unit controller status) and runs one shared
 * check whenever any of them changes. The check either fires the callback once all three are
 * ready, or gives up when the cancellation is cancelled. Either way it detaches from all three
 * observables.
 */
package com.dalronor.smartspaces.sdk.internal.tap

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.internal.unit.UnitControllerImplStatus
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * Calls [callback] once, as soon as the user is logged in, the unit controller is ready and the
 * units are known; never after [androidCancellation] is cancelled.
 */
internal class AwaitAllReady(
    private val androidCancellation: Cancellation,
    private val units: ObservableData<List<IotUnit>>,
    private val userStatus: ObservableData<UserManager.Status>,
    private val unitControllerImplStatus: UnitControllerImplStatus,
    private val callback: () -> Unit
) {
    /**
     * Set under the lock before the callback runs, so a change arriving during or after the
     * callback cannot fire it a second time.
     */
    private var done = false
    /**
     * One lambda instance is kept, so that removeObserver receives the same reference that observe
     * registered.
     */
    private val check: (Any?) -> Unit = { check() }

    init {
        units.observe(check)
        userStatus.observe(check)
        unitControllerImplStatus.status.observe(check)
    }

    @Synchronized
    private fun check() {
        if (done) return
        if (androidCancellation.isCancelled()) {
            stop()
        } else if (userStatus.value == UserManager.Status.Ready &&
            unitControllerImplStatus.status.value == UnitController.Status.Ready && units.value != null
        ) {
            stop()
            callback()
        }
    }

    private fun stop() {
        done = true
        units.removeObserver(check)
        userStatus.removeObserver(check)
        unitControllerImplStatus.status.removeObserver(check)
    }
}
