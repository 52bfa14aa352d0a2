/*
 * Registers Koin bindings for the encryption stack. It provides one shared Encryptor, and a new
 * data source and repository each time one is requested, all built around that same Encryptor.
 */
package com.dalronor.encryption.koin

import com.dalronor.encryption.EncryptionRepositoryImpl
import com.dalronor.encryption.EncryptorDataSourceImpl
import com.dalronor.encryption.EncryptorDataSource
import com.dalronor.encryption.EncryptionRepository
import com.dalronor.encryptor.Encryptor
import com.dalronor.encryptor.serializer.gson.GsonSerializer
import org.koin.core.module.Module
import org.koin.dsl.module

object EncryptionKoinModule {

    fun module(): Module = module {

        single<Encryptor> {
            // Koin resolves both get() calls from their parameter types, so those dependencies
            // must be registered in some module before the Encryptor is first requested.
            Encryptor.create(
                "sw-backend-encryptor", get(), GsonSerializer.create(get())
            )
        }

        factory<EncryptorDataSource> {
            EncryptorDataSourceImpl(encryptor = get())
        }

        factory<EncryptionRepository>{
            EncryptionRepositoryImpl(encryptorDataSource = get())
        }

    }
}
