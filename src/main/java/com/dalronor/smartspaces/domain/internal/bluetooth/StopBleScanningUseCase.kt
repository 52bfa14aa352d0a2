/*
 * Fire-and-forget contract for stopping the scan: no arguments, no result.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

interface StopBleScanningUseCase {
    fun execute()
}
