package com.dalronor.smartspaces.sdk.internal.unit

import com.dalronor.smartspaces.backend.model.units.BeUnit
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * Backend units to [IotUnit]s, and which scan belongs to which unit.
 */
internal class UnitParser {

    /**
     * Null for a unit without id. The unit's external identifier is the name its Bluetooth module
     * advertises; a unit of kind "locker" is a locker group or one of its lockers.
     */
    fun parse(beUnit: BeUnit): IotUnit? {
        val id = beUnit.id ?: return null
        return IotUnit(
            id = id,
            unitId = id,
            displayName = beUnit.name ?: id,
            type = if (beUnit.kind == "locker") IotUnit.Type.LOCKER_BOX else IotUnit.Type.DOOR,
            hardwareType = IotUnit.HardwareType.SB_GATEWAY,
            bleIdentifier = beUnit.externalIdentifier,
            parentId = beUnit.parentId
        )
    }

    /** A post box's scan belongs to no unit. */
    fun matches(iotUnit: IotUnit, bleScan: BleScan): Boolean {
        val identifier = iotUnit.bleIdentifier?.takeUnless { bleScan is BleScan.MyRenz } ?: return false
        val advertised = (bleScan as? BleScan.BlueId)?.siteCode ?: bleScan.currentScanResult.device.name
        return identifier == advertised
    }

    /**
     * The unit as the scan shows it: a BlueID scan makes it a BlueID unit; the distance is the
     * scan's, or none without a scan.
     */
    fun withScan(iotUnit: IotUnit, bleScan: BleScan?): IotUnit = when (bleScan) {
        null, is BleScan.MyRenz -> iotUnit.copy(distance = null)
        is BleScan.BlueId -> iotUnit.copy(hardwareType = IotUnit.HardwareType.BLUE_ID, distance = -bleScan.instantaneousDistance)
        is BleScan.TapKey -> iotUnit.copy(distance = -bleScan.instantaneousDistance)
    }
}
