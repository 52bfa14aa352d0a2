/*
 * The sorting argument of UnitController.getUnits and IotDeviceController.getIotDevices.
 */
package com.dalronor.smartspaces.sdk

enum class Sorting {
    None,

    /** nearest first */
    Distance
}
