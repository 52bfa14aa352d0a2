/*
 * Room database with a single EncryptedMessage table, reached through its dao.
 */
package com.dalronor.encryptor

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [EncryptedMessage::class], version = 1, exportSchema = false)
internal abstract class EncryptorDb : RoomDatabase() {
    abstract val dao: EncryptorDao
}
