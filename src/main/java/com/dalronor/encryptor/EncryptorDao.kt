package com.dalronor.encryptor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface EncryptorDao {

    @Query("SELECT * FROM encrypted_messages WHERE alias = :alias")
    fun get(alias: String): EncryptedMessage?

    @Query("SELECT COUNT(*) > 0 FROM encrypted_messages WHERE alias = :alias")
    fun contains(alias: String): Boolean

    /**
     * Replaces the message stored under the same alias.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(message: EncryptedMessage)

    @Query("DELETE FROM encrypted_messages WHERE alias = :alias")
    fun remove(alias: String)

    @Query("DELETE FROM encrypted_messages")
    fun removeAll()
}
