/*
 * Passes lifecycle events from an owner to a LifecycleObserverHandler. Only ON_DESTROY reaches the
 * receiver, as its onDestroy call. Every other event, and the catch-all pass flagged by onAny, is
 * ignored.
 */
package com.dalronor.smartworkspace.app.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleObserverHandler_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleObserverHandler mReceiver;

    LifecycleObserverHandler_LifecycleAdapter(LifecycleObserverHandler receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With no logger the call always runs. With a logger, it runs only if approveCall
            // returns true for this name and type.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
                return;
            }
            return;
        }
    }
}
