package com.dalronor.encryption

/**
 * The parts of an AES-GCM encrypted message, each Base64 text.
 */
interface EncryptedMessageWrapper {
    val iv: String
    val cipherText: String
    val tag: String
}
