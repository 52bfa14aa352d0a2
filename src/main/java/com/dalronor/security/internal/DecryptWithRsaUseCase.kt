/*
 * Contract for RSA decryption of bytes with the stored key selected by KeyType.
 */
package com.dalronor.security.internal

import com.dalronor.response.Result

interface DecryptWithRsaUseCase {
    suspend fun execute(byteArray: ByteArray, keyType: KeyType): Result<ByteArray>
}
