/*
 * Holds an audio room's three strings and maps them to and from bundle entries. pairs and
 * fromBundle share the same keys, so they must change together.
 */
package com.dalronor.intercom.parameter

import android.os.Bundle

data class Audio(
    val roomName: String,
    val domain: String,
    val jsonWebToken: String
) {
    fun pairs(): List<Pair<String, String>> = listOf(
        "bundle_key_audio_room_name" to roomName,
        "bundle_key_audio_domain" to domain,
        "bundle_key_audio_json_web_token" to jsonWebToken
    )

    companion object {
        // If any key is absent or holds no string, checkNotNull throws IllegalStateException.
        fun fromBundle(
            bundle: Bundle
        ) = Audio(
            roomName = checkNotNull(bundle.getString("bundle_key_audio_room_name")),
            domain = checkNotNull(bundle.getString("bundle_key_audio_domain")),
            jsonWebToken = checkNotNull(bundle.getString("bundle_key_audio_json_web_token"))
        )
    }
}
