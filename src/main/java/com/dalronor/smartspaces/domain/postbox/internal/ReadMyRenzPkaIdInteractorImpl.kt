/*
 * Checks PostBoxStorage for the scan's address first and opens a GATT read only when no id is
 * stored, so later scans of a known box need no connection.
 */
package com.dalronor.smartspaces.domain.postbox.internal

import com.dalronor.response.Result
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Learns the PKA id of a box seen in a scan, once per Bluetooth address.
 */
internal class ReadMyRenzPkaIdInteractorImpl(
    private val postBoxGattInteractor: PostBoxGattInteractor,
    private val postBoxStorage: PostBoxStorage
) : ReadMyRenzPkaIdInteractor {

    override suspend fun execute(scanResult: ScanResult) {
        val address = scanResult.device.address
        if (postBoxStorage.isPkaIdKnown(address)) return
        val pkaId = postBoxGattInteractor.readPkaId(scanResult.device)
        // A failed read stores nothing, so the next scan of that address tries again.
        if (pkaId is Result.Success) {
            postBoxStorage.savePkaId(address, pkaId.data)
        }
    }
}
