/*
 * Serves schedules and booking data through the booking manager. getSchedules requests one page
 * after another, passing each page's next key into the following request until no key is left. It
 * returns either every period gathered or the first error it meets. The other two calls pass
 * straight through to the manager.
 */
package com.dalronor.booking.roomschedule

import androidx.paging.PagedList
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.sdk.BookingManager
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import java.util.UUID

/**
 * The schedule of a unit read page by page into one list; without startsBefore it covers the day
 * after endsAfter. Each booking is sent with a new unique request id.
 */
internal class RoomScheduleRepositoryImpl(
    private val bookingManager: BookingManager,
    private val pagedListConfig: PagedList.Config
) : RoomScheduleRepository {

    override suspend fun getSchedules(unitId: String, endsAfter: String, startsBefore: String?): Result<List<TimePeriod>> {
        // A missing end becomes 24 hours after endsAfter, so endsAfter must then parse as an
        // ISO-8601 instant or Instant.parse throws.
        val before = startsBefore ?: Instant.parse(endsAfter).plus(1, ChronoUnit.DAYS).toString()
        val periods = mutableListOf<TimePeriod>()
        var key: String? = null
        do {
            // The first request goes out with a null key; an error on any page drops the periods
            // gathered so far.
            val page = when (val result = bookingManager.getSchedules(unitId, endsAfter, before, PageConfig(pagedListConfig.pageSize, key))) {
                is Result.Success -> result.data
                is Result.Error -> return result
            }
            periods += page.items
            key = page.nextPageKey()
        } while (key != null)
        return Result.Success(periods)
    }

    override suspend fun getBookableParameter(unitId: String): Result<BookableParams> = bookingManager.getBookableParameters(unitId)

    override suspend fun createBooking(unitId: String, startsAt: String, endsAt: String): Result<Booking> =
        bookingManager.createBooking(unitId, startsAt, endsAt, UUID.randomUUID().toString())
}
