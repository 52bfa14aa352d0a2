/*
 * Loads the stored key pair as observable data and creates a pair once the repository reports the
 * alias as absent. Each time keys are asked for, it rebuilds java.security keys from the Base64
 * strings. Callers that can wait use waitForKeyPair; generateEncryptedPayload returns null instead
 * of waiting.
 */
package com.dalronor.smartspaces.backend.observables

import android.util.Base64
import androidx.lifecycle.Observer
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.google.gson.Gson
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Owns the device's RSA key pair, kept encrypted under "rsa_key_pair"; a device without one gets a
 * new pair. The public key is registered with the backend, which can then read the payloads
 * encrypted here with the private key.
 */
class ObservableRsaEncryption(
    encryptionRepository: EncryptionRepository,
    private val cancellation: Cancellation
) {
    /**
     * Keys kept as Base64 strings: the private key in PKCS#8 form and the public key in X.509
     * form, which are the forms that getEncoded gives and that toKeyPair's key specs expect.
     */
    private class StoredKeyPair(val privateKey: String, val publicKey: String)

    private val stored: MutableObservableData<StoredKeyPair?> =
        encryptionRepository.getObject(ALIAS, StoredKeyPair::class.java).toMutableObservableData()

    init {
        val contains = encryptionRepository.contains(ALIAS)
        /**
         * The observer removes itself on the first value, so the check runs once per instance, and
         * a pair is created only when that value is false.
         */
        contains.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                contains.removeObserver(this)
                if (!value) {
                    stored.value = generate()
                }
            }
        })
    }

    /**
     * Suspends in take until stored holds a pair or cancellation fires, then rebuilds the KeyPair.
     */
    suspend fun waitForKeyPair(): KeyPair = stored.take(cancellation).toKeyPair()

    /**
     * The encrypted JSON of [EncryptedPayload], or null while the key pair is not loaded.
     */
    fun generateEncryptedPayload(deviceId: String, requestId: String): String? {
        val keyPair = stored.value?.toKeyPair() ?: return null
        // The current time in milliseconds goes into the payload as a string, so two payloads for
        // the same request differ.
        val payload = Gson().toJson(EncryptedPayload(deviceId, requestId, System.currentTimeMillis().toString()))
        val cipher = Cipher.getInstance(CIPHER)
        // With a 2048-bit key and PKCS#1 padding, one block holds at most 256 − 11 = 245 bytes, so
        // the JSON must stay below that size or doFinal throws.
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.private)
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(cipher.doFinal(payload.toByteArray()), Base64.NO_WRAP)
    }

    private fun generate(): StoredKeyPair {
        // A new 2048-bit pair; both halves are encoded at once so that they can be stored
        // together.
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(KEY_SIZE) }.generateKeyPair()
        return StoredKeyPair(
            Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP),
            Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP)
        )
    }

    /**
     * Decoding runs on every call, so each use builds new key objects from the strings.
     */
    private fun StoredKeyPair.toKeyPair(): KeyPair {
        val factory = KeyFactory.getInstance("RSA")
        return KeyPair(
            factory.generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))),
            factory.generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)))
        )
    }

    companion object {
        private const val ALIAS = "rsa_key_pair"
        private const val KEY_SIZE = 2048
        private const val CIPHER = "RSA/ECB/PKCS1Padding"
    }
}
