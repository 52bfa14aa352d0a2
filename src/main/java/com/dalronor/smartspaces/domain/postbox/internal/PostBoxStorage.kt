package com.dalronor.smartspaces.domain.postbox.internal

/**
 * Maps PKA IDs to bluetooth addresses. GetNearbyPostBoxesUseCaseImpl drops any postbox whose PKA
 * ID has no stored address.
 */
interface PostBoxStorage {
    /**
     * Read the bluetooth address mapped to the given PKA ID
     *
     * @return bluetooth address
     */
    suspend fun getAddressForPkaId(pkaId: String): String?

    /**
     * Save PKA ID for bluetooth address
     *
     * @param address bluetooth address
     * @param pkaId PKA ID
     */
    suspend fun savePkaId(address: String, pkaId: String)

    /**
     * Check if a PKA ID was stored before for the given bluetooth address
     *
     * @return true: PKA ID was already saved
     *  false: otherwise
     */
    suspend fun isPkaIdKnown(address: String): Boolean
}
