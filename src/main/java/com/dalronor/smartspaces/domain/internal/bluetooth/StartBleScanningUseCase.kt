/*
 * Fire-and-forget contract for starting the scan: no arguments, no result.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

interface StartBleScanningUseCase {
    fun execute()
}
