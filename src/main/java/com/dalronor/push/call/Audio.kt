/*
 * Holds the audio endpoint URL and its JSON web token, with the room name and host taken from the
 * URL.
 */
package com.dalronor.push.call

import com.dalronor.response.Result

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class Audio(private val httpUrl: HttpUrl, val jsonWebToken: String) {
    val roomName = httpUrl.pathSegments.last()
    val domain: String = httpUrl.host

    /**
     * Equality and hashing use only the URL and the token, because roomName and domain are derived
     * from the URL.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Audio) return false

        if (httpUrl != other.httpUrl) return false
        if (jsonWebToken != other.jsonWebToken) return false
        return true
    }

    override fun hashCode(): Int {
        return httpUrl.hashCode() * 31 + jsonWebToken.hashCode()
    }

    override fun toString(): String {
        return "Audio(httpUrl=$httpUrl, jsonWebToken=$jsonWebToken)"
    }

    companion object {
        /**
         * An unparsable URL makes toHttpUrl throw IllegalArgumentException, which is returned as
         * Result.Error.
         */
        internal fun create(url: String, jsonWebToken: String): Result<Audio> {
            return try {
                Result.Success(Audio(url.toHttpUrl(), jsonWebToken))
            } catch (e: IllegalArgumentException) {
                Result.Error(e)
            }
        }
    }
}
