package com.dalronor.encryptor

import androidx.room.RoomDatabase

/**
 * Room generates the implementation of this abstract class and its dao.
 */
internal abstract class EncryptorDb : RoomDatabase() {
    abstract val dao: EncryptorDao
}
