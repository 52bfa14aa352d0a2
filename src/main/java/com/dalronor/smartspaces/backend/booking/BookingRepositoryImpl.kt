/*
 * Gives booking access over GraphQL: each method builds an Apollo operation from domain values,
 * sends it through GraphQlDataSource and maps the Result's data with BookingMapper. Times go out
 * as epoch milliseconds from SInstant.millis, and errors pass through unchanged.
 */
package com.dalronor.smartspaces.backend.booking

import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.booking.CreateBookingMutation
import com.dalronor.smartspaces.backend.apollo.booking.GetBookingsQuery
import com.dalronor.smartspaces.backend.apollo.booking.RemoveBookingMutation
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.booking.internal.BookingRepository
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.time.SInstant

class BookingRepositoryImpl(
    private val graphQlDataSource: GraphQlDataSource
) : BookingRepository {

    /**
     * endsAfter is always sent. The optional upper bound and the paging values are wrapped with
     * Input.fromNullable.
     */
    override suspend fun getBookings(
        endsAfter: SInstant,
        startsBefore: SInstant?,
        bookingStates: List<BookingState>,
        pageConfig: PageConfig
    ): Result<Paged<Booking>> = graphQlDataSource.query(
        GetBookingsQuery(
            endsAfter = endsAfter.millis,
            startsBefore = Input.fromNullable(startsBefore?.millis),
            states = BookingMapper.toUnitBookingStateEnum(bookingStates),
            first = Input.fromNullable(pageConfig.itemsPerPage),
            after = Input.fromNullable(pageConfig.key)
        )
    ).mapData { data ->
        val pageInfo = BookingMapper.toPageInfo(data)
        // Without page info the page counts as the last one: data lacking pageInfo gives
        // Paged(bookings, false, null).
        Paged(BookingMapper.toBookings(data), pageInfo?.hasNextPage ?: false, pageInfo?.endCursor)
    }

    /**
     * endsAt is always given here, although the mutation takes it as an optional Input.
     */
    override suspend fun createBooking(
        unitId: String,
        uniqueRequestId: String,
        startsAt: SInstant,
        endsAt: SInstant
    ): Result<Booking> = graphQlDataSource.mutate(
        CreateBookingMutation(unitId, uniqueRequestId, startsAt.millis, Input.fromNullable(endsAt.millis))
    ).mapData { BookingMapper.toBooking(it) }

    /**
     * The mutation's data is dropped; only success or error is kept.
     */
    override suspend fun removeBooking(id: String): Result<Unit> =
        graphQlDataSource.mutate(RemoveBookingMutation(id)).mapToUnit()
}
