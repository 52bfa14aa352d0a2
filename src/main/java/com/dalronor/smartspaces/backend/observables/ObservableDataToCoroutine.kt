package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until the [ObservableData] emits a non-null value and returns it.
 * The continuation is cancelled when [cancellation] is cancelled at an emission.
 */
suspend fun <T : Any> ObservableData<T?>.take(cancellation: Cancellation): T {
    return suspendCancellableCoroutine { continuation ->

        val observer = object : (T?) -> Unit {
            override fun invoke(value: T?) {
                if (cancellation.isCancelled()) {
                    removeObserver(this)
                    continuation.cancel()
                }

                // Null emissions are ignored and the observer keeps waiting.
                if (value != null) {
                    // Removed before resuming so a later emission cannot resume twice, which would
                    // throw.
                    removeObserver(this)
                    continuation.resume(value)
                }
            }
        }

        observe(observer)
    }
}
