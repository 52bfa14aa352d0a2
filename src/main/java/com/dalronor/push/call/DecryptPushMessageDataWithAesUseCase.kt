/*
 * Decrypts Base64-encoded push data with an AES key and IV.
 */
package com.dalronor.push.call

import com.dalronor.response.Result

interface DecryptPushMessageDataWithAesUseCase {
    suspend fun execute(data: String, key: ByteArray, iv: ByteArray): Result<String>
}
