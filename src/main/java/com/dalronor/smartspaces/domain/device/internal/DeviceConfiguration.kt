package com.dalronor.smartspaces.domain.device.internal

/**
 * The backend's answer to a device registration; [id] is this device's id there.
 */
class DeviceConfiguration(val id: String)
