/*
 * Replaces the User-Agent header on each request with one string, built once from the app package
 * name, its version and the device build fields. init must run before any request is sent, because
 * USER_AGENT is lateinit and reading it earlier throws.
 */
package com.dalronor.smartspaces.backend.transport

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * <p>
 * Interceptor which sets the USER_AGENT http header for every request.
 *
 * The pattern is: packageName/versionName(AndroidVersion release; API-sdkInt; manufacturer-brand-model)
 * <p>
 */

class UserAgentInterceptor private constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Removing the header first keeps exactly one User-Agent value, since addHeader alone
        // would append a second one.
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", USER_AGENT)
                .build())
    }

    companion object {

        @SuppressLint("DefaultLocale")
        fun init(context: Context): UserAgentInterceptor {
            USER_AGENT = "" +
                    "${context.packageName}/${context.packageManager.getPackageInfo(context.packageName, 0).versionName}" +
                    "(AndroidVersion ${Build.VERSION.RELEASE}; API-${Build.VERSION.SDK_INT}; ${Build.MANUFACTURER}-${Build.BRAND}-${Build.MODEL})"

            return UserAgentInterceptor()
        }

        /**
         * This value is shared by all instances, and each init call overwrites it.
         */
        lateinit var USER_AGENT: String
    }
}
