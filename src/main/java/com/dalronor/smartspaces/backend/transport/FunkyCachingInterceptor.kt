/*
 * Provides two OkHttp interceptors: application for the application chain and network for the
 * network chain. application picks the cache policy from a private header and strips the header;
 * network rewrites GET responses so the cache stores them.
 */
package com.dalronor.smartspaces.backend.transport

import android.content.Context
import com.dalronor.core.provider.ConnectivityProviderImpl
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request

/**
 * Lets requests choose the HTTP cache with the x-sw-app-cache-network header: force-cache answers
 * from the cache only, force-network from the server only. Without a network every GET is answered
 * from the cache. Responses are stored but revalidated before normal reuse.
 */
class FunkyCachingInterceptor(context: Context) {

    private val connectivityProvider = ConnectivityProviderImpl(context)

    val application = Interceptor { chain ->
        val request = chain.request()
        // The private header is removed before the request leaves; the checks below read the
        // original request.
        val builder = request.newBuilder().removeHeader(HEADER)
        // The first match wins: force-cache, then force-network, then an offline GET. A
        // force-network request made offline still goes to the network and is not answered from
        // the cache.
        when {
            // OkHttp answers a forced cache request that has no stored response with a 504.
            isCacheRequest(request) -> builder.cacheControl(CacheControl.FORCE_CACHE)
            request.header(HEADER) == FORCE_NETWORK -> builder.cacheControl(CacheControl.FORCE_NETWORK)
            request.method == "GET" && !connectivityProvider.isNetworkAvailable() -> builder.cacheControl(CacheControl.FORCE_CACHE)
        }
        chain.proceed(builder.build())
    }

    val network = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        if (chain.request().method == "GET") {
            response.newBuilder().removeHeader("Pragma").header("Cache-Control", "no-cache").build()
        } else {
            response
        }
    }

    companion object {
        private const val HEADER = "x-sw-app-cache-network"
        private const val FORCE_CACHE = "x-sw-app-force-cache"
        private const val FORCE_NETWORK = "x-sw-app-force-network"

        fun isCacheRequest(request: Request): Boolean = request.header(HEADER) == FORCE_CACHE
    }
}
