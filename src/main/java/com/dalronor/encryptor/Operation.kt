package com.dalronor.encryptor

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-GCM with a 128-bit tag; the cipher picks a fresh IV for every encryption.
 */
internal object Operation {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val TAG_LENGTH_BITS = 128

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private fun decode(text: String) = Base64.decode(text, Base64.NO_WRAP)

    fun encrypt(alias: String, data: String, key: SecretKey): EncryptedMessage {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val sealed = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        val tagStart = sealed.size - TAG_LENGTH_BITS / 8
        return EncryptedMessage(
            alias = alias,
            data = encode(sealed),
            iv = encode(cipher.iv),
            cipherText = encode(sealed.copyOfRange(0, tagStart)),
            tag = encode(sealed.copyOfRange(tagStart, sealed.size))
        )
    }

    /**
     * Throws when the key or the message is not the one encrypted (the tag does not match).
     */
    fun decrypt(message: EncryptedMessage, key: SecretKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, decode(message.iv)))
        return String(cipher.doFinal(decode(message.data)), Charsets.UTF_8)
    }

    fun generateSecretKey(): SecretKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
}
