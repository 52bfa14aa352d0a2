/*
 * Lists the bookable rooms for the room list screen. Root units become locations, led by one entry
 * that joins all their ids, and the first location is selected once they load. A change of
 * location, or a new date that sets the same location again, builds a fresh paged list. Its data
 * source walks the location's parents in turn and turns each bookable unit into a name, an
 * availability text and a badge.
 */
package com.dalronor.booking.roomselection

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.dalronor.booking.R
import com.dalronor.core.AbstractDataSourceFactory
import com.dalronor.core.DateFormatter
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.UnitController
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The bookable rooms of the chosen location (all locations: the rooms of each root unit in turn)
 * with their availability on the chosen day, from now on when the day is today.
 */
class RoomSelectionViewModel(
    private val bookingManager: BookingManager,
    private val unitController: UnitController,
    private val resources: Resources,
    private val pagedListConfig: PagedList.Config
) : ViewModel() {

    class Location(val ids: List<String>, val name: String) {
        override fun toString() = name
    }

    class Room(val id: String, val name: String, val availability: String, val badge: Int)

    val locations = MutableLiveData<List<Location>>()
    val error = MutableLiveData<Int?>()
    var date: LocalDate = LocalDate.now()
        private set
    val selected = MutableLiveData<Location>()

    /**
     * Every value set on selected, including the same location again, starts a new paged list and
     * a new data source.
     */
    val rooms: LiveData<PagedList<Room>> = selected.switchMap {
        LivePagedListBuilder(AbstractDataSourceFactory.fromDataSource(Rooms(it.ids)), pagedListConfig).build()
    }

    init {
        viewModelScope.launch {
            when (val result = unitController.getRootUnits()) {
                is Result.Success -> {
                    val roots = result.data.map { Location(listOf(it.id), it.name) }
                    locations.value = listOf(Location(roots.flatMap { it.ids }, resources.getString(R.string.label_booking_all_locations))) + roots
                    select(0)
                }
                is Result.Error -> error.value = R.string.load_bookable_units_error
            }
        }
    }

    fun select(position: Int) {
        // Positions outside the list are ignored, and so is the location already selected, so the
        // spinner's callback after setSelection does not reload the rooms.
        locations.value?.getOrNull(position)?.takeIf { it != selected.value }?.let { selected.value = it }
    }

    fun selectDate(date: LocalDate) {
        this.date = date
        // Setting the same location again makes switchMap build a list for the new date; before
        // any location has loaded, only the date changes.
        selected.value?.let { selected.value = it }
    }

    /** Keys are "index of the parent, space, its page key". */
    private inner class Rooms(private val parents: List<String>) : PageKeyedDataSource<String, Room>() {
        private val zone = ZoneId.systemDefault()
        /**
         * The window is fixed when the source is built: today it starts now, other days at
         * midnight, so at 14:00 today it runs until next midnight.
         */
        private val from = maxOf(System.currentTimeMillis(), date.atStartOfDay(zone).toInstant().toEpochMilli())
        private val until = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()

        override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Room>) {
            load(0, null)?.let { (rooms, next) -> callback.onResult(rooms, null, next) }
        }

        override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Room>) {
            // A key of "2 abc" splits into parent index 2 and page key abc; "2 " gives an empty
            // key, which means the first page of parent 2.
            val (index, key) = params.key.split(' ', limit = 2)
            load(index.toInt(), key.ifEmpty { null })?.let { (rooms, next) -> callback.onResult(rooms, next) }
        }

        override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Room>) = Unit

        /** A page and the key of the next; a parent without rooms is passed over. Null after an error. */
        private tailrec fun load(index: Int, key: String?): Pair<List<Room>, String?>? {
            val parent = parents.getOrNull(index) ?: return emptyList<Room>() to null
            val endsAfter = Instant.ofEpochMilli(from).toString()
            val page = when (val result = runBlocking { bookingManager.getBookableUnits(parent, PageConfig(pagedListConfig.pageSize, key), endsAfter) }) {
                is Result.Success -> result.data
                is Result.Error -> {
                    error.postValue(R.string.load_bookable_units_error)
                    return null
                }
            }
            val nextKey = page.nextPageKey()
            // A parent's last page moves on to the next parent with no page key. With parents A
            // and B, A's last page yields the key "1 ", so the next load starts B from its first
            // page.
            val nextIndex = if (nextKey == null) index + 1 else index
            // An empty page loads the next page at once instead of handing back an empty page in
            // the middle of the list.
            if (page.items.isEmpty() && nextIndex < parents.size) return load(nextIndex, nextKey)
            return page.items.map(::room) to (if (nextIndex < parents.size) "$nextIndex ${nextKey.orEmpty()}" else null)
        }

        private fun room(unit: DalronorUnit.BookableUnit): Room {
            // Keeps the periods that overlap the window, ordered by start; a period with no end
            // counts as never ending.
            val periods = unit.unavailableTimes.filter { (it.endsAt ?: Long.MAX_VALUE) > from && it.startsAt < until }.sortedBy { it.startsAt }
            // A period already under way at from makes the room taken. Otherwise the room is free,
            // until the start of the next period if there is one.
            val current = periods.firstOrNull { it.startsAt <= from }
                ?: return periods.firstOrNull()?.let { Room(unit.id, unit.name, text(R.string.label_room_availability_free_until, it.startsAt), R.drawable.badge_free) }
                    ?: Room(unit.id, unit.name, resources.getString(R.string.label_room_availability_free), R.drawable.badge_free)
            // Periods that follow on without a gap keep the room taken.
            var end = current.endsAt
            // Extends end through periods that touch or overlap it, and an open-ended period sets
            // end to null. From 10:30, periods 10-11, 11-12 and 13-14 give an end of 12.
            for (period in periods) if (end != null && period.startsAt <= end) end = period.endsAt?.let { maxOf(it, end!!) }
            val badge = if (current.isCurrentUser) R.drawable.badge_booked_by_me else R.drawable.badge_booked
            val availability = if (end == null || end >= until) resources.getString(R.string.label_room_availability_unavailable) else text(R.string.label_room_availability_free_after, end)
            return Room(unit.id, unit.name, availability, badge)
        }

        private fun text(id: Int, millis: Long) = resources.getString(id, DateFormatter.hourMin.format(Instant.ofEpochMilli(millis).atZone(zone)))
    }
}
