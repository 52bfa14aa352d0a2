package com.dalronor.smartspaces.myrenz.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MyRenzDao {

    /**
     * A known pka_id seen at a new address replaces its old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(pkaEntity: PkaEntity)

    @Query("SELECT * FROM pka WHERE mac_address = :address")
    suspend fun getPkaEntitiesForAddress(address: String): List<PkaEntity>

    @Query("SELECT * FROM pka WHERE pka_id = :pkaId")
    suspend fun getPkaEntitiesForPkaId(pkaId: String): List<PkaEntity>
}
