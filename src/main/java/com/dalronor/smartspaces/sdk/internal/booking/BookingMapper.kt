/*
 * BookingMapperImpl reads BackendInterface.units on every map call, so the attached unit reflects
 * whatever list is loaded at that moment.
 */
package com.dalronor.smartspaces.sdk.internal.booking

import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.model.Booking

/**
 * REST bookings to the SDK's [Booking]s, with the booked unit when the user's units hold it.
 */
internal interface BookingMapper {
    fun map(beBooking: BeBooking): Booking?
}

internal class BookingMapperImpl(
    private val backendInterface: BackendInterface,
    private val unitParser: UnitParser
) : BookingMapper {
    /**
     * id, unitId and startsAt are required, and if any one is null the result is null, which the
     * callers drop or turn into null data. endsAt may be null.
     */
    override fun map(beBooking: BeBooking): Booking? {
        val id = beBooking.id ?: return null
        val unitId = beBooking.unitId ?: return null
        val startsAt = beBooking.startsAt?.let { DateTimeConverter.toEpochMillis(it) } ?: return null
        // firstOrNull takes the first unit with that id; the unit is null when the list is not
        // loaded yet or does not hold it.
        return Booking(
            id = id,
            unitId = unitId,
            iotUnit = backendInterface.units.value?.firstOrNull { it.unitId == unitId },
            startsAt = startsAt,
            endsAt = beBooking.endsAt?.let { DateTimeConverter.toEpochMillis(it) }
        )
    }
}
