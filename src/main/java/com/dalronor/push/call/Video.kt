/*
 * Holds a video stream URL with its username and password.
 */
package com.dalronor.push.call

internal data class Video(
    val url: String,
    val username: String,
    val password: String
)
