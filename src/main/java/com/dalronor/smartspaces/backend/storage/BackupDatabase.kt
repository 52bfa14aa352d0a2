/*
 * Room database of two queues, actuator requests and user device statistics, each reached through
 * its own DAO.
 */
package com.dalronor.smartspaces.backend.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Requests not yet accepted by the backend, so they are sent again after a restart. Version 2
 * added the user device statistics.
 */
@Database(
    entities = [ActuatorRequestEntity::class, UserDeviceStatisticsEntity::class],
    version = 2,
    exportSchema = false
)
abstract class BackupDatabase : RoomDatabase() {
    abstract fun actuatorRequestDao(): ActuatorRequestDao

    abstract fun userDeviceStatisticsDao(): UserDeviceStatisticsDao

    companion object {
        /**
         * Creates the statistics table when a version 1 file is opened. The SQL must match
         * UserDeviceStatisticsEntity column for column, because Room checks the table against the
         * entity after migrating. IF NOT EXISTS lets the step run where the table is already
         * present.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `user_device_statistics` " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `json` TEXT NOT NULL)"
                )
            }
        }
    }
}
