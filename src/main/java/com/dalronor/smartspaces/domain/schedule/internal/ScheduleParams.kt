/*
 * Bundles the filter for a unit's schedule query that is passed to
 * ScheduleRepository.getSchedules.
 */
package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.time.SInstant

/**
 * endsAfter is required, while startsBefore, pageConfig and userId may be null.
 */
data class ScheduleParams(
    val unitId: String,
    val endsAfter: SInstant,
    val startsBefore: SInstant?,
    val pageConfig: PageConfig?,
    val userId: String?,
    val bookingStates: List<BookingState>
)
