/*
 * Room database holding only the pka table, reached through MyRenzDao for inserts and lookups.
 */
package com.dalronor.smartspaces.myrenz.storage

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [PkaEntity::class], version = 1
)
abstract class MyRenzDatabase : RoomDatabase() {

    abstract fun myRenzDao(): MyRenzDao
}
