/*
 * Turns a stream of responses into one-shot success and fail callbacks. The observer stores the
 * first final response and detaches, and each callback setter tries to deliver, so callbacks and
 * result may come in either order; observeResult builds one and subscribes it.
 */
package com.dalronor.response.observabledata

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response

/**
 * Waits on [data] for the first success or failure, then detaches and calls the matching
 * callback once; callbacks given after the result are called at once. A [cancellation] detaches it
 * without any call.
 */
class RxObservableObserver<T, P>(
    private val cancellation: Cancellation?,
    private val data: ObservableData<Response<T, P>>
) : (Response<T, P>) -> Unit {

    private var result: Response<T, P>? = null
    private var successCallback: ((T) -> Unit)? = null
    private var failCallback: ((Exception?) -> Unit)? = null

    /**
     * Kept in a field so the same function instance can be taken off the cancellation once a
     * result exists.
     */
    private val onCancelled: () -> Unit = { data.removeObserver(this) }

    init {
        cancellation?.onCancelled(onCancelled)
    }

    override fun invoke(response: Response<T, P>) {
        // Also covers a cancellation that came before this observer was attached.
        if (cancellation?.isCancelled() == true) {
            data.removeObserver(this)
            return
        }
        // Responses after the stored result are dropped, and EXECUTING ones are skipped while
        // waiting.
        if (result != null || response.status == Response.Status.EXECUTING) {
            return
        }
        result = response
        data.removeObserver(this)
        // Once a result is stored, a later cancellation no longer stops delivery to callbacks
        // given afterwards.
        cancellation?.removeCallback(onCancelled)
        deliver()
    }

    fun onSuccess(callback: (T) -> Unit) = apply {
        successCallback = callback
        deliver()
    }

    fun onFail(callback: (Exception?) -> Unit) = apply {
        failCallback = callback
        deliver()
    }

    private fun deliver() {
        val response = result ?: return
        when (response.status) {
            // Each callback is cleared before it runs, so it fires at most once per setting; a
            // success never calls the fail callback.
            Response.Status.SUCCESS -> successCallback?.also { successCallback = null }?.invoke(
                @Suppress("UNCHECKED_CAST") (response.data as T)
            )
            Response.Status.FAIL -> failCallback?.also { failCallback = null }?.invoke(response.exception)
            Response.Status.EXECUTING -> Unit
        }
    }
}

/**
 * Observing replays a current value, so a stream that already finished delivers its result at
 * once.
 */
fun <T, P> ObservableData<Response<T, P>>.observeResult(cancellation: Cancellation? = null) =
    RxObservableObserver(cancellation, this).also {
        // The returned observer has already been passed to observe.
        observe(it)
    }
