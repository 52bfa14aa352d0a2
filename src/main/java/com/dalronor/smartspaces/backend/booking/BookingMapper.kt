/*
 * Turns Apollo GraphQL results for creating and listing bookings into domain Booking objects and
 * pagination info, and turns domain booking states into the GraphQL enum. The functions hold no
 * state and can be called in any order.
 */
package com.dalronor.smartspaces.backend.booking

import com.dalronor.smartspaces.backend.apollo.booking.CreateBookingMutation
import com.dalronor.smartspaces.backend.apollo.booking.GetBookingsQuery
import com.dalronor.smartspaces.backend.apollo.type.UnitBookingStateEnum
import com.dalronor.smartspaces.backend.pagination.PageInfo
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.booking.internal.BookingState

object BookingMapper {

    fun toBooking(
        data: CreateBookingMutation.Data
    ): Booking = data.viewerBookUnit!!.unitBooking!!.let {
        val unit = data.viewerBookUnit.unit
      Booking(it.id, unit.name, it.startsAt, it.endsAt, unit.id)
    }

    fun toBookings(myBookingData: GetBookingsQuery.Data?): List<Booking> =
      myBookingData?.viewer?.unitBookings?.nodes?.filterNotNull()?.map {
        Booking(it.id, it.unit.name, it.startsAt, it.endsAt, it.unit.id)
      } ?: emptyList()

    fun toPageInfo(myBookingData: GetBookingsQuery.Data?): PageInfo? =
      myBookingData?.viewer?.unitBookings?.pageInfo?.let {
        PageInfo(it.endCursor, it.hasNextPage)
      }

    fun toUnitBookingStateEnum(bookingStates: List<BookingState>) = bookingStates.map {
        // The when is the lambda's value, so it must be exhaustive, and a new BookingState fails
        // compilation until it is mapped here.
        when (it) {
            BookingState.Active.Planned -> UnitBookingStateEnum.PLANNED
            BookingState.Active.Ongoing -> UnitBookingStateEnum.ONGOING
            BookingState.Inactive.Cancelled -> UnitBookingStateEnum.CANCELLED
            BookingState.Inactive.Finished -> UnitBookingStateEnum.FINISHED
            BookingState.Inactive.Ended -> UnitBookingStateEnum.ENDED
        }
    }
}
