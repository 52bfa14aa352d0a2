package com.dalronor.smartspaces.backend.transport

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import retrofit2.Call
import retrofit2.Callback

/**
 * The state of a Retrofit call: EXECUTING (keeping the last data) while it runs, then SUCCESS or
 * FAIL. refresh() runs a clone of the last call again.
 */
class ObservableRetrofitCall<T>(
    private val responseErrorHandler: ResponseErrorHandler
) : ObservableData<Response<T, Void>>() {

    private var call: Call<T>? = null

    fun execute(call: Call<T>) {
        this.call = call
        setValue(Response.executing(data = value?.data))
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
                setValue(
                    if (response.isSuccessful) {
                        @Suppress("UNCHECKED_CAST")
                        Response.success(response.body() as T)
                    } else {
                        Response.fail(responseErrorHandler.toException(response))
                    }
                )
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                setValue(Response.fail(responseErrorHandler.toException(throwable)))
            }
        })
    }

    fun refresh() {
        call?.let { execute(it.clone()) }
    }
}
