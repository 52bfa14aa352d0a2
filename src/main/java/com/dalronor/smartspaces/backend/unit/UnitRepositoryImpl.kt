/*
 * Loads units over GraphQL and maps the generated query types to domain units. It fetches either a
 * page of bookable units below a parent unit, with their bookings, or the root units. Both send
 * the query's Result through mapData, so a failure is returned unchanged and only success data is
 * mapped. Null nodes are dropped, and missing names and identifiers become empty strings.
 */
package com.dalronor.smartspaces.backend.unit

import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.unit.GetBookableUnitsQuery
import com.dalronor.smartspaces.backend.apollo.unit.GetRootUnitsQuery
import com.dalronor.smartspaces.backend.booking.BookingMapper
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.time.SInstant
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.domain.unit.internal.UnitRepository

class UnitRepositoryImpl(
    private val graphQlDataSource: GraphQlDataSource
) : UnitRepository {

    /**
     * The bookings of each unit in the given states become its unavailable times; those of userId
     * are marked as the current user's.
     */
    override suspend fun getBookableUnits(
        endsAfter: SInstant,
        userId: String?,
        bookingStateList: List<BookingState>,
        parentUnitId: String,
        pageConfig: PageConfig
    ): Result<Paged<DalronorUnit.BookableUnit>> = graphQlDataSource.query(
        GetBookableUnitsQuery(
            parentUnitId = parentUnitId,
            endsAfter = endsAfter.millis,
            states = BookingMapper.toUnitBookingStateEnum(bookingStateList),
            first = Input.fromNullable(pageConfig.itemsPerPage),
            after = Input.fromNullable(pageConfig.key)
        )
    ).mapData { data ->
        val units = data.units.nodes?.filterNotNull().orEmpty().map { unit ->
            DalronorUnit.BookableUnit(
                id = unit.id,
                name = unit.name ?: "",
                externalIdentifier = unit.externalIdentifier ?: "",
                unavailableTimes = unit.unitBookings?.nodes?.filterNotNull().orEmpty().map {
                    // isCurrentUser needs a non-null userId. Without that check, a null userId
                    // would match every booking whose user is also missing, since null == null.
                    TimePeriod(
                        isCurrentUser = userId != null && it.user?.id == userId,
                        startsAt = it.startsAt,
                        endsAt = it.endsAt
                    )
                }
            )
        }
        // Without pageInfo the page counts as the last one and has no cursor. Otherwise endCursor
        // is handed to Paged along with the units.
        Paged(units, data.units.pageInfo?.hasNextPage ?: false, data.units.pageInfo?.endCursor)
    }

    /**
     * Null or empty nodes give an empty list as a success, not an error.
     */
    override suspend fun getRootUnits(): Result<List<DalronorUnit.RootUnit>> =
        graphQlDataSource.query(GetRootUnitsQuery()).mapData { data ->
            data.units.nodes?.filterNotNull().orEmpty().map { DalronorUnit.RootUnit(it.id, it.name ?: "") }
        }
}
