/*
 * Maps a request key to an Entry that wraps an ObservableRetrofitCall. Callers fetch or create
 * entries, and forEach lets all of them be refreshed together. Entries live until the cancellation
 * clears the map.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.observable.Cancellation
import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

/**
 * One ObservableRetrofitCall per request (method, URL and headers), so every reader of the same
 * GET shares one state. Emptied when the cancellation fires.
 */
class CallsCache private constructor(
    private val responseErrorHandler: ResponseErrorHandler
) {
    class Entry(val data: ObservableRetrofitCall<*>) {
        fun refresh() = data.refresh()
    }

    private val entries = ConcurrentHashMap<String, Entry>()

    /**
     * The body is not part of the key. A newly created entry's call has not run yet.
     */
    fun getOrCreateCachedCall(call: Call<*>): Entry =
        entries.getOrPut(key(call)) { Entry(ObservableRetrofitCall<Any?>(responseErrorHandler)) }

    /**
     * Returns null when no entry exists; this never creates one.
     */
    fun getCachedCall(call: Call<*>): Entry? = entries[key(call)]

    fun forEach(action: (Entry) -> Unit) = entries.values.forEach(action)

    companion object {
        /**
         * The cache holds calls of restApi; they are dropped when cancellation fires.
         */
        @Suppress("UNUSED_PARAMETER")
        fun create(restApi: RestApi, cancellation: Cancellation, responseErrorHandler: ResponseErrorHandler): CallsCache {
            val cache = CallsCache(responseErrorHandler)
            cancellation.onCancelled { cache.entries.clear() }
            return cache
        }

        // Headers are part of the key, so a GET sent with and without a cache header gets two
        // entries.
        private fun key(call: Call<*>): String = call.request().let { "${it.method} ${it.url} ${it.headers}" }
    }
}
