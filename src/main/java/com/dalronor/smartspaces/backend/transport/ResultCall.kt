/*
 * Wraps a Retrofit Call so that every outcome of an asynchronous request reaches the callback's
 * onResponse as a successful Response holding a Result. The callback's onFailure is never called.
 * All other Call methods forward to the wrapped call, and clone wraps a clone of it.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.response.Result
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import javax.net.ssl.SSLPeerUnverifiedException

class ResultCall<S>(private val call: Call<S>) : Call<Result<S>> {
    override fun cancel() = call.cancel()

    override fun enqueue(callback: Callback<Result<S>>) {
        call.enqueue(object : Callback<S> {
            override fun onFailure(call: Call<S>, throwable: Throwable) {
                // Peer-verification failures are logged through Timber first, then passed on like
                // any other failure.
                if (throwable is SSLPeerUnverifiedException) {
                    Timber.e(throwable)
                }
                callback.onResponse(this@ResultCall, Response.success(Result.Error(throwable)))
            }

            override fun onResponse(call: Call<S>, response: Response<S>) {
                // A 2xx reply with no body, such as a 204, becomes Result.Error("body is null"). A
                // 404 becomes Result.Error("http error code: 404").
                val result = if (response.isSuccessful) {
                    response.body()?.let { body ->
                        Result.Success(body)
                    } ?: Result.Error("body is null")
                } else {
                    Result.Error("http error code: ${response.code()}")
                }
                callback.onResponse(this@ResultCall, Response.success(result))
            }
        })
    }

    /**
     * Only enqueue is supported; synchronous callers get an UnsupportedOperationException.
     */
    override fun execute(): Response<Result<S>> = throw UnsupportedOperationException("ResultCall doesn't support execute")

    override fun isCanceled(): Boolean = call.isCanceled

    override fun isExecuted(): Boolean = call.isExecuted

    override fun request(): Request = call.request()

    override fun clone(): Call<Result<S>> = ResultCall(call.clone())

    override fun timeout(): Timeout = call.timeout()
}
