/*
 * Stores pairs of address and PKA id as PkaEntity rows through MyRenzDao, queried by either side;
 * an address counts as known once any row exists for it.
 */
package com.dalronor.smartspaces.myrenz.storage

import com.dalronor.smartspaces.domain.postbox.internal.PostBoxStorage

/**
 * Which Bluetooth address each box (by PKA id) has, as learnt from its advertising.
 */
internal class PostBoxStorageImpl(private val myRenzDao: MyRenzDao) : PostBoxStorage {
    /**
     * When several rows share one id, the first row the DAO returns wins; when none exists, the
     * result is null.
     */
    override suspend fun getAddressForPkaId(pkaId: String): String? =
        myRenzDao.getPkaEntitiesForPkaId(pkaId).firstOrNull()?.macAddress

    override suspend fun savePkaId(address: String, pkaId: String) {
        myRenzDao.insert(PkaEntity(address, pkaId))
    }

    override suspend fun isPkaIdKnown(address: String): Boolean =
        myRenzDao.getPkaEntitiesForAddress(address).isNotEmpty()
}
