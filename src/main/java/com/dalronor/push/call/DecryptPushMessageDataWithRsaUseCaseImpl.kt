/*
 * Decodes Base64 push text, read as UTF-8 bytes, and decrypts the result with the private RSA key
 * on a background dispatcher. Any exception thrown along the way is returned as Result.Error.
 */
package com.dalronor.push.call

import android.util.Base64
import com.dalronor.response.Result
import com.dalronor.security.internal.DecryptWithRsaUseCase
import com.dalronor.security.internal.KeyType
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DecryptPushMessageDataWithRsaUseCaseImpl(
    private val decryptWithRsaUseCase: DecryptWithRsaUseCase
) : DecryptPushMessageDataWithRsaUseCase {

    override suspend fun execute(data: String): Result<ByteArray> =
        withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            try {
                decryptWithRsaUseCase.execute(
                    Base64.decode(data.toByteArray(Charsets.UTF_8), Base64.DEFAULT),
                    KeyType.Private
                )
            } catch (exception: Exception) {
                // Base64.decode throws IllegalArgumentException on malformed input. Catching it
                // here returns an error result instead of throwing to the caller.
                Result.Error(exception)
            }
        }
}
