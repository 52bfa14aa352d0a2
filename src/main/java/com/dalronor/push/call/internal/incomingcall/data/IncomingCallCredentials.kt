/*
 * Serializable call credentials whose SerialName annotations map snake_case JSON keys to
 * properties. Each field is a required encrypted string, so a missing key fails decoding.
 */
package com.dalronor.push.call.internal.incomingcall.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IncomingCallCredentials(
    @SerialName("encrypted_video_password") val encryptedVideoPassword: String,
    @SerialName("encrypted_video_username") val encryptedVideoUsername: String,
    @SerialName("encrypted_audio_token") val encryptedAudioJsonWebToken: String,
    @SerialName("cipher_key") val encryptedCipherKey: String,
    @SerialName("cipher_iv") val encryptedCipherIv: String
)
