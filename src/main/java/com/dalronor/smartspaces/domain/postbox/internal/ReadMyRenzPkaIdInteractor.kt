package com.dalronor.smartspaces.domain.postbox.internal

import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Interact with a bluetooth device
 */
interface ReadMyRenzPkaIdInteractor {

    /**
     * Read PKA id from advertisement data
     *
     * @param scanResult check if contains a PKA id
     */
    suspend fun execute(scanResult: ScanResult)
}
