/*
 * Room row for the pka table, keyed by pka_id, so each pka_id has at most one stored mac_address.
 */
package com.dalronor.smartspaces.myrenz.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pka")
data class PkaEntity(

    @ColumnInfo(name = "mac_address") val macAddress: String,

    @PrimaryKey @ColumnInfo(name = "pka_id") val pkaId: String
)
