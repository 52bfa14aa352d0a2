/*
 * Bridges the Encryptor library to this module's types. Status values are translated into
 * EncryptionStatus, and stored-data reads go to the Encryptor instance. Encryption and key
 * generation use the static Operation helpers instead. Encrypted results are wrapped so callers
 * depend only on EncryptedMessageWrapper.
 */
package com.dalronor.encryption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.dalronor.encryptor.Encryptor
import com.dalronor.encryptor.Operation
import javax.crypto.SecretKey

class EncryptorDataSourceImpl(private val encryptor: Encryptor) : EncryptorDataSource {
    /**
     * Each access creates a new mapped LiveData, so observers should keep one reference rather
     * than re-reading the property. The when has no else branch, so adding an Encryptor.Status
     * subtype stops compilation until it is mapped here.
     */
    override val status: LiveData<EncryptionStatus>
        get() = encryptor.status.map { status ->
            when (status) {
                Encryptor.Status.Loading -> EncryptionStatus.Loading
                Encryptor.Status.Success -> EncryptionStatus.Success
                is Encryptor.Status.Fail -> EncryptionStatus.Fail(status.message)
                Encryptor.Status.Destroyed -> EncryptionStatus.Destroyed
            }
        }

    override fun getData(alias: String): MutableLiveData<String> = encryptor.getData(alias)

    override fun contains(alias: String): LiveData<Boolean> = encryptor.contains(alias)

    override fun <T> getObject(alias: String, clazz: Class<T>): MutableLiveData<T> = encryptor.getObject(alias, clazz)

    /**
     * Uses Operation directly rather than the injected encryptor, and nothing here stores the
     * result under alias.
     */
    override fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper =
        EncryptedMessageWrapperImpl(Operation.encrypt(alias, data, secretKey))

    override fun destroy() = encryptor.destroy()

    override fun generateSecretKey(): SecretKey = Operation.generateSecretKey()


}
