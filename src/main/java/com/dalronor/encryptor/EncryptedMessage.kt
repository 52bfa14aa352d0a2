package com.dalronor.encryptor

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A value encrypted with AES-GCM under [alias], all parts Base64 text: [data] is the whole sealed
 * output (cipher text followed by the tag), which [cipherText] and [tag] show apart.
 */
@Entity(tableName = "encrypted_messages")
data class EncryptedMessage(
    @PrimaryKey val alias: String,
    val data: String,
    val iv: String,
    val cipherText: String,
    val tag: String
)
