package com.dalronor.security.internal

import java.security.PrivateKey
import java.security.PublicKey

/**
 * Source of the key pair; both getters may suspend.
 */
interface KeyRepository {
    suspend fun getPrivateKey(): PrivateKey
    suspend fun getPublicKey(): PublicKey
}
