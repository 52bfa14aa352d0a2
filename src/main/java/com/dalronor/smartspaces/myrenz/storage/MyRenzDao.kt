package com.dalronor.smartspaces.myrenz.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MyRenzDao {

    /**
     * The default conflict strategy aborts, so inserting an existing pka_id throws.
     */
    @Insert
    suspend fun insert(pkaEntity: PkaEntity)

    @Query("SELECT * FROM pka WHERE mac_address = :address")
    suspend fun getPkaEntitiesForAddress(address: String): List<PkaEntity>

    @Query("SELECT * FROM pka WHERE pka_id = :pkaId")
    suspend fun getPkaEntitiesForPkaId(pkaId: String): List<PkaEntity>
}
