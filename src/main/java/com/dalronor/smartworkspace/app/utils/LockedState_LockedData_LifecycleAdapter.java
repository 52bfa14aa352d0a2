/*
 * Forwards lifecycle events to a LockedState.LockedData receiver: ON_START goes to its start hook
 * and ON_STOP to its stop hook. When a logger is supplied, each call is guarded by the logger's
 * approveCall. Any other event leaves the receiver untouched.
 */
package com.dalronor.smartworkspace.app.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LockedState_LockedData_LifecycleAdapter implements GeneratedAdapter {
    final LockedState.LockedData mReceiver;

    LockedState_LockedData_LifecycleAdapter(LockedState.LockedData receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no catch-all handler, so the onAny pass returns before any event is
        // matched.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart$gbt_1_16_5_release", 1)) {
                this.mReceiver.onStart$gbt_1_16_5_release();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop$gbt_1_16_5_release", 1)) {
                this.mReceiver.onStop$gbt_1_16_5_release();
                return;
            }
            return;
        }
    }
}
