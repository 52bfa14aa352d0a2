/*
 * The availabilityFilter argument of UnitController.getUnits.
 */
package com.dalronor.smartspaces.sdk

enum class Availability {
    All,

    /** only units the user may open now */
    AvailableNow
}
