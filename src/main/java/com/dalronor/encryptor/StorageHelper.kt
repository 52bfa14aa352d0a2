package com.dalronor.encryptor

import android.content.Context
import androidx.room.Room

internal object StorageHelper {
    /**
     * One database file per encryptor alias.
     */
    fun createDatabase(context: Context, alias: String): EncryptorDb =
        Room.databaseBuilder(context, EncryptorDb::class.java, "$alias.db").build()
}
