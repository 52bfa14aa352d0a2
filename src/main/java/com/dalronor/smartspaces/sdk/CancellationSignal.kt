/*
 * Wraps a Cancellation that is internal to the SDK module, so callers can trigger it but not read
 * it.
 */
package com.dalronor.smartspaces.sdk

import com.dalronor.observable.Cancellation

/**
 * Cancels a running opening.
 */
class CancellationSignal {
    internal val cancellation = Cancellation()

    fun cancel() {
        cancellation.cancel()
    }
}
