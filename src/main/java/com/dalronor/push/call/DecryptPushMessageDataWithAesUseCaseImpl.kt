/*
 * Base64-decodes the push payload, decrypts it through DecryptWithAesUseCase on the background
 * dispatcher, and returns the plaintext as UTF-8.
 */
package com.dalronor.push.call

import android.util.Base64

import com.dalronor.response.Result
import com.dalronor.security.internal.DecryptWithAesUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DecryptPushMessageDataWithAesUseCaseImpl(
    private val decryptWithAesUseCase: DecryptWithAesUseCase,
) : DecryptPushMessageDataWithAesUseCase {
    override suspend fun execute(data: String, key: ByteArray, iv: ByteArray): Result<String> = withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
        try {
            // Invalid Base64 input throws IllegalArgumentException, which is caught below.
            val decodedData = Base64.decode(data.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            decryptWithAesUseCase.execute(
                decodedData,
                key,
                iv
            ).mapData { String(it, Charsets.UTF_8) }
        } catch (e: Exception) {
            // Any thrown exception is returned as Result.Error instead of propagating.
            Result.Error(e)
        }
    }
}
