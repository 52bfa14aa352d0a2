/*
 * An internal single-method listener that receives the IotUnit a tap chose.
 */
package com.dalronor.smartspaces.sdk.internal

import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * Told by the magnetometer tap detection which unit a tap picked.
 */
internal interface OnMagnetoTap {
    fun onMagnetoTap(iotUnit: IotUnit)
}
