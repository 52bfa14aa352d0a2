/*
 * RSA-decrypts a push data string into raw bytes wrapped in Result.
 */
package com.dalronor.push.call

import com.dalronor.response.Result

interface DecryptPushMessageDataWithRsaUseCase {
    suspend fun execute(data: String): Result<ByteArray>
}
