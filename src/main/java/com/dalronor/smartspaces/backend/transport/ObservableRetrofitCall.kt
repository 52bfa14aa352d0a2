/*
 * Each execute records its call, publishes EXECUTING and enqueues the call. Callbacks publish
 * through setIfLatest, which compares their call with the one recorded last.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import retrofit2.Call
import retrofit2.Callback

/**
 * The state of a Retrofit call: EXECUTING (keeping the last data) while it runs, then SUCCESS or
 * FAIL. refresh() runs a clone of the last call again; the answer of a call run before it is then
 * dropped, so one arriving late can't hide the newer answer.
 */
class ObservableRetrofitCall<T>(
    private val responseErrorHandler: ResponseErrorHandler
) : ObservableData<Response<T, Void>>() {

    /**
     * Volatile makes a write by execute visible to whichever thread runs a callback.
     */
    @Volatile
    private var call: Call<T>? = null

    fun execute(call: Call<T>) {
        this.call = call
        // Keeps the previous data so it can be shown while loading; on the first run it is null.
        setValue(Response.executing(data = value?.data))
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
                setIfLatest(
                    call,
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        Response.success(response.body() as T)
                    } else {
                        Response.fail(responseErrorHandler.toException(response))
                    }
                )
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                setIfLatest(call, Response.fail(responseErrorHandler.toException(throwable)))
            }
        })
    }

    private fun setIfLatest(call: Call<T>, response: Response<T, Void>) {
        // Identity comparison: a clone is a new object, so answers of the call it replaced no
        // longer match.
        execute { if (call === this.call) setValue(response) }
    }

    fun refresh() {
        // A Retrofit call can run only once, so the last call is cloned; before any execute this
        // does nothing.
        call?.let { execute(it.clone()) }
    }
}
