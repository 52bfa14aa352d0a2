/*
 * Returns the calibration injected at construction, the same single instance BleScanParser
 * receives.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

interface GetBleCalibrationUseCase {
    fun execute(): BleCalibration
}

internal class GetBleCalibrationUseCaseImpl(private val bleCalibration: BleCalibration) : GetBleCalibrationUseCase {
    override fun execute(): BleCalibration = bleCalibration
}
