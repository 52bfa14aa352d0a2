/*
 * Hands the device RSA keys to the security layer. Both getters suspend until
 * ObservableRsaEncryption holds a key pair, and each call rebuilds that pair.
 */
package com.dalronor.smartspaces.backend.security

import com.dalronor.security.internal.KeyRepository
import com.dalronor.smartspaces.backend.observables.ObservableRsaEncryption
import java.security.PrivateKey
import java.security.PublicKey

class KeyRepositoryImpl(private val observableRsaEncryption: ObservableRsaEncryption) : KeyRepository {

    override suspend fun getPrivateKey(): PrivateKey = observableRsaEncryption.waitForKeyPair().private

    override suspend fun getPublicKey(): PublicKey = observableRsaEncryption.waitForKeyPair().public
}
