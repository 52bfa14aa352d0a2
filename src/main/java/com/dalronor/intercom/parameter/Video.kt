/*
 * Holds a video URL with its basic-auth credentials and maps them to and from bundle entries.
 * fromBundle and create build instances, and each wraps the raw username and password through
 * BasicAuth.create.
 */
package com.dalronor.intercom.parameter

import android.os.Bundle

data class Video private constructor(
    val url: String,
    val basicAuth: BasicAuth
) {
    /**
     * Unwraps the credentials to plain strings under the keys fromBundle reads, so the two must
     * change together.
     */
    fun pairs(): List<Pair<String, String>> = listOf(
        "bundle_key_video_url" to url,
        "bundle_key_video_credential_username" to basicAuth.username.value,
        "bundle_key_video_credential_password" to basicAuth.password.value
    )

    companion object {
        fun fromBundle(
            bundle: Bundle
        ) = Video(
            url = checkNotNull(bundle.getString("bundle_key_video_url")),
            basicAuth = BasicAuth.create(
                username = checkNotNull(bundle.getString("bundle_key_video_credential_username")),
                password = checkNotNull(bundle.getString("bundle_key_video_credential_password"))
            )
        )

        fun create(
            url: String,
            username: String,
            password: String
        ) = Video(
            url = url,
            basicAuth = BasicAuth.create(
                username = username,
                password = password
            )
        )
    }
}
