// Stand-in for the maker's alioli-http library, which can't be had here. The real interceptor
// keeps requests marked with x-alioli-http-valid-until and delivers them until that time has
// passed; this one only removes the marker and sends the request once.
package com.dalronor.aliolihttp

import android.content.Context
import okhttp3.Interceptor

object AlioliHttpInterceptorFactory {
    private const val VALID_UNTIL = "x-alioli-http-valid-until"

    /**
     * Every call returns an interceptor that removes all values of the marker header and forwards
     * the request exactly once, returning that response unchanged.
     */
    @Suppress("UNUSED_PARAMETER")
    fun create(context: Context): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().removeHeader(VALID_UNTIL).build())
    }
}
