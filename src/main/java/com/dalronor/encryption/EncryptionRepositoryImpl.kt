/*
 * Implements EncryptionRepository by forwarding each call unchanged to the injected
 * EncryptorDataSource, so results and errors come entirely from the data source.
 */
package com.dalronor.encryption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.crypto.SecretKey

class EncryptionRepositoryImpl(private val encryptorDataSource: EncryptorDataSource) :
    EncryptionRepository {
    /**
     * Read through a getter on every access, so it returns whatever LiveData the data source
     * builds at that moment; EncryptorDataSourceImpl builds a new mapped LiveData each time.
     */
    override val status: LiveData<EncryptionStatus>
        get() = encryptorDataSource.status

    override fun getData(alias: String): MutableLiveData<String> = encryptorDataSource.getData(alias)

    override fun contains(alias: String): LiveData<Boolean> = encryptorDataSource.contains(alias)

    override fun <T> getObject(alias: String, clazz: Class<T>): MutableLiveData<T> = encryptorDataSource.getObject(alias, clazz)

    override fun encrypt(alias: String, data: String, secretKey: SecretKey): EncryptedMessageWrapper = encryptorDataSource.encrypt(alias, data, secretKey)

    override fun destroy() = encryptorDataSource.destroy()

    override fun generateSecretKey(): SecretKey = encryptorDataSource.generateSecretKey()

}
