/*
 * A closed set of singleton refresh targets, so a when over it covers every case without an else
 * branch.
 */
package com.dalronor.smartspaces.backend

/**
 * What a refresh re-requests: every cached call, the user, the units or the own bookings.
 */
sealed class BackendRefresh {
    object All : BackendRefresh()
    object User : BackendRefresh()
    object IotUnits : BackendRefresh()
    object MyBookings : BackendRefresh()
}
