/*
 * Defines a LiveData-based contract for storing strings and serialized objects under aliases, with
 * a status stream and teardown. Callers get an instance through the companion's create, which
 * forwards to a factory. The default factory takes the application context, builds a per-alias
 * database through StorageHelper, and passes it to EncryptorImpl along with the shared encrypt and
 * decrypt lambdas. Object values go through an optional ObjectSerializer that converts them to and
 * from String.
 */
package com.dalronor.encryptor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.crypto.SecretKey

interface Encryptor {

    val status: LiveData<Status>

    fun <T> getObject(
        alias: String,
        klazz: Class<T>
    ): MutableLiveData<T>

    fun getData(
        alias: String
    ): MutableLiveData<String>

    fun contains(
        alias: String
    ): LiveData<Boolean>

    fun destroy()

    sealed class Status {
        object Loading : Status()
        object Success : Status()
        data class Fail(val message: String) : Status()
        object Destroyed : Status()
    }

    interface EncryptorFactory {
        fun create(
            alias: String,
            context: Context,
            objectSerializer: ObjectSerializer?
        ): Encryptor
    }

    interface ObjectSerializer {
        fun <T> fromObject(
            t: T,
            klazz: Class<T>
        ): String

        fun <T> toObject(
            value: String,
            klazz: Class<T>
        ): T
    }

    companion object {
        private val defaultFactory: EncryptorFactory = object : EncryptorFactory {
            override fun create(
                alias: String,
                context: Context,
                objectSerializer: ObjectSerializer?
            ): Encryptor {
                // Keeping only the application context lets the returned instance outlive a
                // short-lived context, such as an Activity, passed by the caller.
                val appContext = context.applicationContext
                val db = StorageHelper.createDatabase(NoDatabaseBackUpContext(appContext), alias)
                return EncryptorImpl(
                    appContext,
                    db,
                    objectSerializer,
                    alias,
                    encrypt,
                    decrypt
                )
            }
        }

        private var factory: EncryptorFactory = defaultFactory

        /**
         * Both lambdas only forward to Operation, so EncryptorImpl receives encryption and
         * decryption as function values.
         */
        internal val encrypt = { alias: String, data: String, key: SecretKey -> Operation.encrypt(alias, data, key) }
        internal val decrypt = { message: EncryptedMessage, key: SecretKey -> Operation.decrypt(message, key) }

        fun create(
            alias: String,
            context: Context,
            objectSerializer: ObjectSerializer?
        ): Encryptor = factory.create(
            alias = alias,
            context = context,
            objectSerializer = objectSerializer
        )
    }
}
