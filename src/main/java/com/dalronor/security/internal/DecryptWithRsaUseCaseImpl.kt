/*
 * Decrypts bytes with RSA on the background dispatcher. It fetches the public or private key from
 * KeyRepository on each call and returns either the plaintext or the caught exception as a Result.
 */
package com.dalronor.security.internal

import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher
import java.security.Key
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DecryptWithRsaUseCaseImpl(private val keyRepository: KeyRepository) : DecryptWithRsaUseCase {

    companion object {
        const val CIPHERTYPE = "RSA/ECB/PKCS1Padding"
    }

    /**
     * Maps each KeyType to its repository getter; because KeyType is sealed, a new subtype stops
     * this exhaustive when from compiling until it is handled.
     */
    private suspend fun getKey(keyType: KeyType): Key {
        return when (keyType) {
            KeyType.Public -> keyRepository.getPublicKey()
            KeyType.Private -> keyRepository.getPrivateKey()
        }
    }

    override suspend fun execute(byteArray: ByteArray, keyType: KeyType): Result<ByteArray> =
        withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            try {
                val cipher: Cipher = Cipher.getInstance(CIPHERTYPE)
                // The key is fetched inside the try, so a failure in the repository also becomes
                // Result.Error.
                val key = getKey(keyType)
                cipher.init(Cipher.DECRYPT_MODE, key)
                return@withContext Result.Success(cipher.doFinal(byteArray))
            } catch (e: Exception) {
                return@withContext Result.Error(e)
            }
        }
}
