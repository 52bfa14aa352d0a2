package com.dalronor.encryptor

import android.content.Context
import android.content.ContextWrapper
import java.io.File

/**
 * Puts databases into the no-backup folder: a restored copy could not be read without the key,
 * which stays on the device.
 */
internal class NoDatabaseBackUpContext(base: Context) : ContextWrapper(base) {
    override fun getDatabasePath(name: String): File = File(noBackupFilesDir, name)
}
