/*
 * Bridges a callback-based observable response into a suspend call. The coroutine suspends until
 * `observeResult` reports success or failure, then resumes with `Result.Success` or
 * `Result.Error`. Cancelling the coroutine is forwarded to the same `Cancellation` passed to
 * `observeResult`.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.response.observabledata.observeResult
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume

suspend fun <T, P> ObservableData<Response<T, P>>.asResult(
    cancellation: Cancellation
): Result<T> = suspendCancellableCoroutine { continuation ->
    observeResult(cancellation)
        .onSuccess { result: T ->
            result?.let {
                Timber.d("success: $result")
                continuation.resume(Result.Success(result))
            } ?: kotlin.run {
                Timber.d("success, but data was null")
                continuation.resume(Result.Error("data was null"))
            }
        }
        .onFail { error ->
            Timber.d("fail: $error")
            continuation.resume(Result.Error(Exception(error)))
        }

    // This runs only if the coroutine is cancelled before it resumes. It links coroutine
    // cancellation to the observation's own cancellation handle.
    continuation.invokeOnCancellation {
        Timber.d("receive cancellation signal")
        cancellation.cancel()
    }
}
