/*
 * RefreshHandler maps each value to the BackendRefresh of the same name.
 */
package com.dalronor.smartspaces.sdk

/**
 * What SmartSpacesSdk.refresh reloads from the backend.
 */
enum class Refresh {
    All,
    User,
    IotUnits,
    MyBookings
}
