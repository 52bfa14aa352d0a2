/*
 * Drives the schedule screen of one unit and day. On creation one coroutine loads the day's
 * periods and then the booking parameters, with progress shown throughout, while a second looks up
 * the nearby door in parallel. Tapped hours pass through select, which builds a selection and
 * checks it against the parameters. The parameters stay null until loaded, so any selection made
 * before then passes unchecked. book sends a valid selection and reports success or the error
 * through LiveData.
 */
package com.dalronor.booking.roomschedule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.booking.R
import com.dalronor.booking.roomschedule.usecase.CreateBookingUseCase
import com.dalronor.booking.roomschedule.usecase.GetBookableParameterUseCase
import com.dalronor.booking.roomschedule.usecase.GetNearbyIotUnitUseCase
import com.dalronor.booking.roomschedule.usecase.GetSchedulesUseCase
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.sdk.model.IotUnit
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The booked periods of a unit on one day by the hour, the hours chosen for a new booking (checked
 * against the unit's booking parameters) and the unit's door when it is nearby.
 */
class RoomScheduleViewModel(
    private val localDate: LocalDate,
    private val unitId: String,
    private val getSchedulesUseCase: GetSchedulesUseCase,
    private val getBookableParameterUseCase: GetBookableParameterUseCase,
    private val createBookingUseCase: CreateBookingUseCase,
    private val getNearbyIotUnitUseCase: GetNearbyIotUnitUseCase
) : ViewModel() {

    /** Hours [start] until [end] of the day; [valid] when the booking parameters allow them. */
    data class Selection(val start: Int, val end: Int, val valid: Boolean)

    val periods = MutableLiveData<List<TimePeriod>>(emptyList())
    val selection = MutableLiveData<Selection?>()
    val progress = MutableLiveData(false)
    val booked = MutableLiveData(false)
    val nearbyDoor = MutableLiveData<IotUnit?>(null)
    /** The text to show and the server's message, which goes first when there is one. */
    val error = MutableLiveData<Pair<Int, String?>?>()
    private var params: BookableParams? = null

    init {
        viewModelScope.launch {
            progress.value = true
            // The day's range runs from its start plus 0 hours to its start plus 24 hours, each
            // sent as an ISO instant.
            when (val result = getSchedulesUseCase.execute(unitId, hour(0).toString(), hour(24).toString())) {
                is Result.Success -> periods.value = result.data
                is Result.Error -> error.value = R.string.receive_schedules_error to null
            }
            // The parameters load after the schedules, so progress clears only when both calls are
            // done; a failure leaves the parameters null.
            params = getBookableParameterUseCase.execute(unitId).dataOrNull
            progress.value = false
        }
        viewModelScope.launch { nearbyDoor.value = getNearbyIotUnitUseCase.execute(unitId) }
    }

    /**
     * Adds elapsed hours to the start of localDate in the device's zone; on a day without a clock
     * change, hour(9) is 9:00 local time.
     */
    fun hour(hour: Int): Instant = localDate.atStartOfDay(ZoneId.systemDefault()).plusHours(hour.toLong()).toInstant()

    /** A new selection starts at [hour]; an hour after its start stretches it to there. */
    fun select(hour: Int) {
        // A tap at or after the current start extends the selection; an earlier tap begins a new
        // one. Starting at 9 and tapping 11 gives 9 until 12, tapping 9 gives 9 until 10, and
        // tapping 8 next gives 8 until 9.
        val start = selection.value?.start?.takeIf { it <= hour } ?: hour
        selection.value = Selection(start, hour + 1, allowed(hour(start).toEpochMilli(), hour(hour + 1).toEpochMilli()))
    }

    private fun allowed(from: Long, to: Long): Boolean {
        // Durations and lead time are compared in milliseconds, and each null bound is skipped; a
        // 2-hour selection against a maxDuration of 3600000 fails.
        val params = params ?: return true
        return (params.minDuration == null || to - from >= params.minDuration) &&
            (params.maxDuration == null || to - from <= params.maxDuration) &&
            (params.maximumStartAheadTime == null || from <= System.currentTimeMillis() + params.maximumStartAheadTime)
    }

    /** Books the selection; one the parameters refuse is not sent. */
    fun book() {
        val selection = selection.value ?: return
        // An invalid selection shows the booking error with no server text.
        if (!selection.valid) {
            error.value = R.string.create_booking_error to null
            return
        }
        viewModelScope.launch {
            progress.value = true
            when (val result = createBookingUseCase.execute(unitId, hour(selection.start).toString(), hour(selection.end).toString())) {
                is Result.Success -> booked.value = true
                is Result.Error -> error.value = R.string.create_booking_error to result.throwable.message
            }
            progress.value = false
        }
    }
}
