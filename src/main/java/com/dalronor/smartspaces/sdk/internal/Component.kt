/*
 * Closed set of two singleton component markers, usable in exhaustive when expressions.
 */
package com.dalronor.smartspaces.sdk.internal

sealed class Component {
    object UnitController : Component()

    object BookingManager : Component()
}
