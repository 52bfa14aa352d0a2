/*
 * Decrypts bytes with AES in CBC mode on the background dispatcher. It returns the plaintext, or
 * returns any thrown Exception as Result.Error instead of throwing it.
 */
package com.dalronor.security.internal

import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DecryptWithAesUseCaseImpl : DecryptWithAesUseCase {
    companion object {
        /**
         * Transformation passed to Cipher.getInstance; with PKCS5 padding, doFinal strips the
         * padding and throws if the padding is malformed.
         */
        const val CIPHERTYPE = "AES_256/CBC/PKCS5Padding"
        const val KEYTYPE = "AES"
    }

    override suspend fun execute(data: ByteArray, key: ByteArray, iv: ByteArray): Result<ByteArray> =
        withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            try {
                // A 16-, 24- or 32-byte key selects the AES strength; any other length makes init
                // throw, which ends in Result.Error.
                val secretKey: SecretKeySpec = SecretKeySpec(key, KEYTYPE)
                val ivParameterSpec = IvParameterSpec(iv)
                val cipher = Cipher.getInstance(CIPHERTYPE)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
                return@withContext Result.Success(cipher.doFinal(data))
            } catch (e: Exception) {
                return@withContext Result.Error(e)
            }
        }
}
