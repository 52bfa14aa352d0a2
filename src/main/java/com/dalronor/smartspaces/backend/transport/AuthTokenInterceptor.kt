/*
 * OkHttp interceptor that reads the current token on every request, so a changed token applies
 * from the next call on.
 */
package com.dalronor.smartspaces.backend.transport

import com.dalronor.smartspaces.backend.observables.ObservableAuthToken
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored access token as bearer token; without a token the request goes out unchanged.
 */
class AuthTokenInterceptor(private val observableAuthToken: ObservableAuthToken) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = observableAuthToken.tokenOrNull() ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder()
                .header("Authorization", "Bearer ${token.accessToken}")
                .build()
        )
    }
}
