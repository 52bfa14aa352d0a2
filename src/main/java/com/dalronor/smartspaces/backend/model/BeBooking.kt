package com.dalronor.smartspaces.backend.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * startsAt and endsAt are ISO 8601 strings; unitId names the booked unit.
 */
@Type("unit_bookings")
class BeBooking(
    @Id var id: String? = null,
    var startsAt: String? = null,
    var endsAt: String? = null,
    var unitId: String? = null
)
