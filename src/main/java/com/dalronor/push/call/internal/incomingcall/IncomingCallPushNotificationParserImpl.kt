/*
 * Turns an incoming-call push payload, given as a string map, into a Call.Incoming result.
 * parseMessage checks that the payload is this parser's type, then decodes the "metadata" JSON and
 * then the "iot_device" JSON. The device's "call" property must read true. Its key and IV are
 * decrypted with the private key and then bound into an AES function, which decrypts the video
 * credentials and the audio token. Every step returns a Result, and the first error stops the
 * chain with a message naming the failing field.
 */
package com.dalronor.push.call.internal.incomingcall

import com.dalronor.push.NotificationType
import com.dalronor.push.PushMessage
import com.dalronor.push.call.Audio
import com.dalronor.push.call.Call
import com.dalronor.push.call.DecryptPushMessageDataWithAesUseCase
import com.dalronor.push.call.DecryptPushMessageDataWithRsaUseCase
import com.dalronor.push.call.Video
import com.dalronor.push.call.internal.incomingcall.data.IncomingCallIotDevice
import com.dalronor.push.call.internal.incomingcall.data.IncomingCallMetadata
import com.dalronor.response.Result
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class IncomingCallPushNotificationParserImpl(
    private val decryptPushMessageDataWithAesUseCase: DecryptPushMessageDataWithAesUseCase,
    private val decryptPushMessageDataWithRsaUseCase: DecryptPushMessageDataWithRsaUseCase,
    private val json: Json,
) : IncomingCallPushNotificationParser() {

    override val notificationType: String = NotificationType.IncomingCall.value

    override suspend fun parseMessage(data: Map<String, String>): Result<PushMessage> {
        Timber.d("data: $data")
        // The type check comes before any decoding, so a payload of another type never reaches
        // JSON parsing or decryption.
        if (!canParseMessage(data)) {
            return Result.Error("can not handle ${data.notificationType()}")
        }
        return data.toIncomingCall()
    }

    private suspend fun Map<String, String>.toIncomingCall(): Result<Call.Incoming> {
        val metadataJson = this["metadata"]
        // A missing "metadata" key becomes an Error instead of a null dereference. Decoding
        // exceptions are caught and logged, so malformed JSON is returned as Result.Error rather
        // than thrown.
        val metadataResult: Result<IncomingCallMetadata> = if (metadataJson == null) {
            Result.Error("can not parse null json string")
        } else {
            try {
                Result.Success(json.decodeFromString<IncomingCallMetadata>(metadataJson))
            } catch (e: Exception) {
                Timber.e(e)
                Result.Error(e)
            }
        }
        return when (metadataResult) {
            is Result.Success -> {
                // The clamp happens before the device is decoded, so the warning is logged even if
                // the device later fails. For example, -5 becomes 0 while 30 stays 30.
                val ringDurationInSeconds = turnToZeroIfNegative(
                    metadataResult.data.ringDurationInSeconds,
                    "ringDurationInSeconds was a negative number"
                )
                // The device JSON is only read once metadata has succeeded, so a metadata error is
                // reported in preference to a device error.
                val deviceJson = this["iot_device"]
                val deviceResult: Result<IncomingCallIotDevice> = if (deviceJson == null) {
                    Result.Error("can not parse null json string")
                } else {
                    try {
                        Result.Success(json.decodeFromString<IncomingCallIotDevice>(deviceJson))
                    } catch (e: Exception) {
                        Timber.e(e)
                        Result.Error(e)
                    }
                }
                // The use cases are passed as method references, so the companion functions get
                // decryption without any access to the parser instance.
                when (deviceResult) {
                    is Result.Success -> deviceResult.data.toIncomingCall(
                        decryptPushMessageDataWithRsaUseCase::execute,
                        decryptPushMessageDataWithAesUseCase::execute,
                        ringDurationInSeconds
                    )
                    is Result.Error -> deviceResult
                }
            }
            is Result.Error -> metadataResult
        }
    }

    companion object {

        /**
         * find returns the first property whose kind matches, so later duplicates are ignored. A
         * matching property with a null value is reported the same way as a missing one.
         */
        private fun getStringProperty(device: IncomingCallIotDevice, kind: String): Result<String> {
            val value = device.properties.find { it.kind == kind }?.value
            return if (value != null) {
                Result.Success(value)
            } else {
                Result.Error("could not find property of kind: $kind")
            }
        }

        private suspend fun IncomingCallIotDevice.toIncomingCall(
            decryptWithPrivateKey: suspend (String) -> Result<ByteArray>,
            decryptWithAes256: suspend (message: String, secret: ByteArray, iv: ByteArray) -> Result<String>,
            ringDurationInSeconds: Long
        ): Result<Call.Incoming> {
            // A missing "call" property aborts the parse before any private-key decryption is
            // attempted.
            val call = when (val callProperty = getStringProperty(this, "call")) {
                is Result.Success -> callProperty.data
                is Result.Error -> return Result.Error("could not read property json", callProperty.throwable)
            }
            // String.toBoolean is true only for "true", ignoring case. Values such as "1" or "yes"
            // therefore reject the call here.
            if (!call.toBoolean()) {
                return Result.Error("Bad Configuration, property of kind call, has value: false")
            }
            // The key and the IV are decrypted separately, key first, so a key failure is the one
            // reported. Both must succeed before any AES decryption runs.
            val cipherKey = when (val keyResult = decryptWithPrivateKey(credentials.encryptedCipherKey)) {
                is Result.Success -> keyResult.data
                is Result.Error -> return Result.Error("could not decrypt cipher_key from json", keyResult.throwable)
            }
            val cipherIv = when (val ivResult = decryptWithPrivateKey(credentials.encryptedCipherIv)) {
                is Result.Success -> ivResult.data
                is Result.Error -> return Result.Error("could not decrypt cipher_iv from json", ivResult.throwable)
            }

            // AES decryption bound to the cipher key and IV decrypted above
            val decryptString: suspend (String) -> Result<String> = { decryptWithAes256(it, cipherKey, cipherIv) }

            // Video is built before audio, so a video failure means the audio token is never
            // decrypted. Both use the same bound key and IV.
            val video = when (val videoResult = getVideo(decryptString)) {
                is Result.Success -> videoResult.data
                is Result.Error -> return Result.Error("could not parse video from json", videoResult.throwable)
            }
            // The Call.Incoming arguments are, in order, device name, audio, video, device id and
            // the clamped ring duration.
            return when (val audioResult = getAudio(decryptString)) {
                is Result.Success -> Result.Success(
                    Call.Incoming(
                        name,
                        audioResult.data,
                        video,
                        id,
                        ringDurationInSeconds
                    )
                )
                is Result.Error -> Result.Error("could not parse audio from json", audioResult.throwable)
            }
        }

        private suspend fun IncomingCallIotDevice.getAudio(
            decryptWithAes256: suspend (String) -> Result<String>
        ): Result<Audio> {
            // The token is decrypted before audio_url is looked up, so a decryption failure is
            // reported even when the URL is also missing. Audio.create already returns a Result,
            // so its own errors pass through without an added message.
            val token = when (val tokenResult = decryptWithAes256(credentials.encryptedAudioJsonWebToken)) {
                is Result.Success -> tokenResult.data
                is Result.Error -> return Result.Error(
                    "could not decrypt with AES256 audio_json_web_toke from json",
                    tokenResult.throwable
                )
            }
            return when (val url = getStringProperty(this, "audio_url")) {
                is Result.Success -> Audio.create(url.data, token)
                is Result.Error -> Result.Error("could not read audio_url from json", url.throwable)
            }
        }

        private suspend fun IncomingCallIotDevice.getVideo(
            decryptWithAes256: suspend (String) -> Result<String>
        ): Result<Video> {
            // The steps run in a fixed order: username, then password, then video_url. The first
            // failure decides which message is returned.
            val username = when (val usernameResult = decryptWithAes256(credentials.encryptedVideoUsername)) {
                is Result.Success -> usernameResult.data
                is Result.Error -> return Result.Error(
                    "could not decrypt with AES256 video_username from json",
                    usernameResult.throwable
                )
            }
            val password = when (val passwordResult = decryptWithAes256(credentials.encryptedVideoPassword)) {
                is Result.Success -> passwordResult.data
                is Result.Error -> return Result.Error(
                    "could not decrypt with AES256 video_password from json",
                    passwordResult.throwable
                )
            }
            return when (val videoUrl = getStringProperty(this, "video_url")) {
                is Result.Success -> Result.Success(Video(videoUrl.data, username, password))
                is Result.Error -> Result.Error("could not get video_url json", videoUrl.throwable)
            }
        }

        /**
         * Only values below zero are replaced. Zero itself passes through unchanged and without a
         * warning.
         */
        private fun turnToZeroIfNegative(value: Long, errorDescription: String): Long =
            if (value < 0) {
                Timber.w("$errorDescription - this indicates an error on the server!")
                0L
            } else {
                value
            }
    }
}
