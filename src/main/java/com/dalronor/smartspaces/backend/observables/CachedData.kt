/*
 * Merges a stored value and a stream of refresh responses into one response stream. Any non-null
 * stored value is emitted as a success. A refresh in progress carries the last known data. A
 * successful refresh is emitted and, when the store is mutable, written back to it.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.Cancellation
import com.dalronor.observable.MediatorObservableData
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.observable.Transformations
import com.dalronor.response.Response

class CachedData<T>(
    private val cached: ObservableData<T>,
    fresh: ObservableData<Response<T, Void>>,
    cancellation: Cancellation
) : MediatorObservableData<Response<T, Void>>() {

    /**
     * Prefers the data of the current response and only uses the stored value when that is null.
     */
    private fun getPreviousData() = value?.data ?: cached.value

    init {
        Transformations.observeNotNull(cached, cancellation) {
            value = Response.success(it)
        }

        addSource(fresh) {
            when (it.status) {
                Response.Status.EXECUTING -> value = Response.executing<T, Void>(data = getPreviousData())
                // a failed refresh falls back to the last known data when there is any
                Response.Status.FAIL -> value = getPreviousData()?.let { Response.success<T, Void>(it) } ?: Response.fail<T, Void>(it.exception)
                Response.Status.SUCCESS -> {
                    @Suppress("UNCHECKED_CAST")
                    value = Response.success(it.data as T)
                    if (cached is MutableObservableData<T>) {
                        cached.value = it.data
                    }
                }
            }
        }
    }
}
