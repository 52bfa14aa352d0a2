/*
 * Declares the encryption operations callers use: status and stored values exposed as LiveData
 * keyed by alias, secret key generation, encryption of a string, and teardown.
 */
package com.dalronor.encryption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.crypto.SecretKey

interface EncryptionRepository {

    val status: LiveData<EncryptionStatus>

    fun getData(alias: String): MutableLiveData<String>

    fun contains(alias: String): LiveData<Boolean>

    fun <T> getObject(alias: String, clazz: Class<T>): MutableLiveData<T>

    fun generateSecretKey(): SecretKey

    fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper

    fun destroy()

}
