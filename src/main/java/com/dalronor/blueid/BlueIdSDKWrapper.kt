/*
 * Declares the SDK operations the opening code relies on: finding a secured object, executing a
 * command over a channel and synchronising. It also covers initialisation, device id, listing
 * objects and teardown.
 */
package com.dalronor.blueid

import com.dalronor.response.Result
import de.baimos.blueid.sdk.api.Channel
import de.baimos.blueid.sdk.api.Command
import de.baimos.blueid.sdk.api.SecuredObject

internal interface BlueIdSDKWrapper {
    suspend fun initialize(apiKey: String, trustCenterHostName: String): Result<String>
    suspend fun isInitialized(): Boolean
    suspend fun deviceId(): Result<String>
    suspend fun destroy()

    /**
     * BlueIdOpening treats a null result as having no access to the object.
     */
    suspend fun findSecureObject(secureObjectId: String): SecuredObject?
    suspend fun getSecureObjects(): Result<List<SecuredObject>>

    suspend fun executeCommand(
        securedObject: SecuredObject,
        channel: Channel,
        command: Command
    ): BlueIdCommandResponse

    /**
     * After each Success from this call, BlueIdOpening waits one second.
     */
    suspend fun synchronize(): Result<Unit>
}
