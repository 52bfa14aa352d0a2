/*
 * Answers whether a given ScanResult counts as timed out.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import no.nordicsemi.android.support.v18.scanner.ScanResult

interface IsScanResultTimedOutUseCase {
    fun execute(scanResult: ScanResult): Boolean
}
