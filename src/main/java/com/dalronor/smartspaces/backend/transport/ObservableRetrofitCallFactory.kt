/*
 * Starts Retrofit calls wrapped in ObservableRetrofitCall objects. Calls that pass shouldCache are
 * shared through CallsCache; all others get a fresh wrapper. Each wrapper gets the shared
 * ResponseErrorHandler and runs execute(call) before it is returned. The refresh paths find
 * entries in that same cache by building the matching RestApi call.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.smartspaces.backend.BackendRefresh
import retrofit2.Call

class ObservableRetrofitCallFactory(
    private val restApi: RestApi,
    private val responseErrorHandler: ResponseErrorHandler,
    private val cache: CallsCache
) {

    fun <T> enqueueCall(call: Call<T>): ObservableRetrofitCall<T> {
        val observableResponse = if (shouldCache(call)) {
            // A GET that passes shouldCache reuses whatever wrapper the cache holds and executes
            // it again with the new call.
            cache.getOrCreateCachedCall(call).data as ObservableRetrofitCall<T>
        } else {
            ObservableRetrofitCall(responseErrorHandler)
        }
        observableResponse.execute(call)
        return observableResponse
    }

    fun <T> enqueueNoCacheCall(call: Call<T>): ObservableRetrofitCall<T> {
        val observableResponse = ObservableRetrofitCall<T>(responseErrorHandler)
        observableResponse.execute(call)
        return observableResponse
    }

    companion object {
        private fun shouldCache(call: Call<*>): Boolean {
            val request = call.request()
            val method = request.method
            return when {
                // The method match ignores case. A non-GET request, or a GET flagged by
                // FunkyCachingInterceptor.isCacheRequest, is never shared.
                method.equals("get", true) && !FunkyCachingInterceptor.isCacheRequest(request) -> true
                else -> false
            }
        }
    }

    fun refresh(refresh: BackendRefresh) {
        when (refresh) {
            BackendRefresh.All -> cache.forEach { it.refresh() }
            BackendRefresh.User -> refresh(restApi.user())
            BackendRefresh.IotUnits -> refresh(restApi.unitsFromNetwork())
            BackendRefresh.MyBookings -> refresh(restApi.myBookings())
        }
    }

    /**
     * Does nothing when the cache holds no entry for this call.
     */
    fun refresh(call: Call<*>) {
        cache.getCachedCall(call)?.refresh()
    }
}
