/*
 * Fetches a unit's schedules and booking parameters over GraphQL and maps them with
 * ScheduleMapper, using BookingMapper for booking states. Errors from GraphQlDataSource are
 * returned as they are.
 */
package com.dalronor.smartspaces.backend.schedule

import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.schedule.GetBookingParameterQuery
import com.dalronor.smartspaces.backend.apollo.schedule.GetScheduleQuery
import com.dalronor.smartspaces.backend.booking.BookingMapper
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.schedule.internal.ScheduleParams
import com.dalronor.smartspaces.domain.schedule.internal.ScheduleRepository

class ScheduleRepositoryImpl(
    private val graphQlDataSource: GraphQlDataSource
) : ScheduleRepository {

    /**
     * with(scheduleParams) reads unitId, endsAfter, bookingStates, pageConfig and userId from the
     * params. A null pageConfig leaves first and after null.
     */
    override suspend fun getSchedules(scheduleParams: ScheduleParams): Result<Paged<TimePeriod>> = with(scheduleParams) {
        graphQlDataSource.query(
            GetScheduleQuery(
                unitId = unitId,
                endsAfter = endsAfter.millis,
                startsBefore = Input.fromNullable(startsBefore?.millis),
                states = BookingMapper.toUnitBookingStateEnum(bookingStates),
                first = Input.fromNullable(pageConfig?.itemsPerPage),
                after = Input.fromNullable(pageConfig?.key)
            )
        ).mapData { data ->
            val pageInfo = ScheduleMapper.toPaginationInfo(data)
            // userId goes to the mapper along with the data. Missing page info gives hasNextPage
            // false and a null cursor.
            Paged(ScheduleMapper.toTimePeriodList(data, userId), pageInfo?.hasNextPage ?: false, pageInfo?.endCursor)
        }
    }

    /**
     * A successful query can still end as an error: when the mapper finds no parameters for unitId
     * u1, the result is Error("no booking parameters for unit u1").
     */
    override suspend fun getBookingParameter(unitId: String): Result<BookableParams> =
        when (val result = graphQlDataSource.query(GetBookingParameterQuery(unitId))) {
            is Result.Success -> ScheduleMapper.toBookableParams(result.data)?.let { Result.Success(it) }
                ?: Result.Error("no booking parameters for unit $unitId")
            is Result.Error -> result
        }
}
