/*
 * Keeps stored values in a plain map keyed by alias and hands out MutableLiveData views over it,
 * so tests can inspect the stored entries directly. Every getData or getObject call creates a new
 * Stored view that holds the map's value only if the alias is present, and setValue writes back
 * into the map. Key generation and encryption throw, so only storage can be used.
 */
package com.dalronor.smartspaces.backend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalronor.encryption.EncryptedMessageWrapper
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.encryption.EncryptionStatus
import javax.crypto.SecretKey

/**
 * The encrypted store, which needs the Android key store, kept in a map instead. Like the real
 * one, a value that was never stored is never delivered.
 */
class InMemoryEncryptionRepository : EncryptionRepository {
    val stored = mutableMapOf<String, Any?>()

    override val status: LiveData<EncryptionStatus> = MutableLiveData()

    /**
     * A stored null is delivered as null. A missing alias sets nothing, so observers of that alias
     * get no value.
     */
    private inner class Stored<T>(private val alias: String) : MutableLiveData<T>() {
        init {
            @Suppress("UNCHECKED_CAST")
            if (alias in stored) super.setValue(stored[alias] as T)
        }

        override fun setValue(value: T?) {
            stored[alias] = value
            super.setValue(value)
        }
    }

    override fun getData(alias: String): MutableLiveData<String> = Stored(alias)

    /**
     * A snapshot taken at call time that does not follow later changes.
     */
    override fun contains(alias: String): LiveData<Boolean> = MutableLiveData(alias in stored)

    override fun <T> getObject(alias: String, clazz: Class<T>): MutableLiveData<T> = Stored(alias)

    override fun generateSecretKey(): SecretKey = throw UnsupportedOperationException()

    override fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper =
        throw UnsupportedOperationException()

    override fun destroy() = stored.clear()
}
