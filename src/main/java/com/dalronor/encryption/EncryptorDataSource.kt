package com.dalronor.encryption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.crypto.SecretKey

interface EncryptorDataSource {

    val status: LiveData<EncryptionStatus>

    fun getData(alias: String): MutableLiveData<String>

    fun contains(alias: String): LiveData<Boolean>

    fun <T> getObject(alias: String, clazz: Class<T>): MutableLiveData<T>

    fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper

    fun destroy()

    fun generateSecretKey(): SecretKey
}
