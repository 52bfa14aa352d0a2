/*
 * Records how many seconds the server clock is ahead of the device clock, taken from the Date
 * header of each response, in shared preferences, where getDifference reads it back.
 */
package com.dalronor.smartspaces.backend.transport

import android.content.SharedPreferences
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.math.abs

/**
 * Measures the difference between the server clock (Date header) and the device clock on every
 * response, and keeps the last one, so it is known after a restart too.
 */
class ServerTimeInterceptor(private val sharedPreferences: SharedPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.headers.getDate("Date")?.let { serverTime ->
            val differenceInSeconds = (serverTime.time - System.currentTimeMillis()) / 1000
            // Stored with its sign; Long division truncates toward zero, so a server 1,500 ms
            // ahead stores 1 and one 1,500 ms behind stores -1. A response without a parsable Date
            // header leaves the stored value as it was.
            sharedPreferences.edit().putLong(KEY, differenceInSeconds).apply()
        }
        return response
    }

    /**
     * Seconds between server and device clock, without sign: a device clock ahead counts the same
     * as one behind.
     */
    fun getDifference(): Long = abs(sharedPreferences.getLong(KEY, 0))

    companion object {
        private const val KEY = "server_time_difference"
    }
}
