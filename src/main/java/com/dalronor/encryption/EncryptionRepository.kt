package com.dalronor.encryption

import androidx.lifecycle.LiveData
import androidx.lifecycle.j0_2
import javax.crypto.SecretKey

interface EncryptionRepository {

    val status: LiveData<EncryptionStatus>

    fun getData(alias: String): j0_2<String>

    fun contains(alias: String): LiveData<Boolean>

    fun <T> getObject(alias: String, clazz: Class<T>): j0_2<T>

    fun generateSecretKey(): SecretKey

    /**
     * Encrypts with the caller's key; the result exposes iv, cipherText and tag.
     */
    fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper

    fun destroy()

}
