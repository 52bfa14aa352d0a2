/*
 * Builds one day's schedule for a unit from the localDate and unitId arguments, which also
 * parameterise RoomScheduleViewModel. The adapter holds no data of its own: every bind reads the
 * view model's periods and selection, and a change to either rebinds all rows. The periods also
 * set the header badge. Observers on progress, nearbyDoor, booked and error drive the progress
 * view, the door button, the return to the rooms screen and messages.
 */
package com.dalronor.booking.roomschedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.booking.R
import com.dalronor.booking.databinding.FragRoomScheduleBinding
import com.dalronor.booking.databinding.FragRoomScheduleItemBinding
import com.dalronor.booking.mybookings.DisplayTime
import com.dalronor.booking.roomselection.RoomSelectionFragment
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.getResult
import com.dalronor.core.view.setVisibility
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.LocalDate

/**
 * A room's day by the hour with its booked periods (own ones marked). Tapping hours selects a
 * period, tapping the selection books it; the header's door opens when the room's door is nearby.
 */
class RoomScheduleFragment : Fragment(), ViewModelResultFragment {

    /**
     * Read once, on first use; the argument must be a LocalDate or the cast throws.
     */
    private val localDate by lazy { requireArguments().getSerializable("localDate") as LocalDate }
    private val viewModel: RoomScheduleViewModel by viewModel {
        // A missing unitId argument throws here, when the view model is first created.
        parametersOf(localDate, requireArguments().getString("unitId")!!)
    }
    private val displayTime: DisplayTime by inject()
    private val messagePresenter: MessagePresenter by inject()

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // One day header plus 24 hour rows: position 0 is the header, and position n shows hour n
        // - 1.
        override fun getItemCount() = 25

        override fun getItemViewType(position: Int) = if (position == 0) R.layout.frag_room_schedule_day_division else R.layout.frag_room_schedule_item

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == 0) {
                holder.itemView.findViewById<TextView>(R.id.text).text = displayTime.day(localDate)
                return
            }
            val hour = position - 1
            val row = FragRoomScheduleItemBinding.bind(holder.itemView)
            row.text.text = "%02d:00".format(hour)
            val from = viewModel.hour(hour).toEpochMilli()
            val to = viewModel.hour(hour + 1).toEpochMilli()
            // A period covers this slot when it starts before the slot ends and ends after the
            // slot starts; a null end counts as open-ended. For example, 09:30 to 10:15 covers
            // both the 09:00 and 10:00 rows. Only the first match colours the row.
            val period = viewModel.periods.value.orEmpty().firstOrNull { it.startsAt < to && (it.endsAt ?: Long.MAX_VALUE) > from }
            // The selection covers hours from start up to, but not including, end.
            val selection = viewModel.selection.value?.takeIf { hour >= it.start && hour < it.end }
            // A selection outranks bookings. For start 9 and end 12, hour 9 gets the top, 11 the
            // bottom and 10 the dashed line. A one-hour selection (9 to 10) takes only the top,
            // because the first branch wins. Invalid selections use the error variants.
            val background = when {
                selection != null && hour == selection.start -> if (selection.valid) R.drawable.room_schedule_add_top else R.drawable.room_schedule_add_top_error
                selection != null && hour == selection.end - 1 -> if (selection.valid) R.drawable.room_schedule_add_bottom else R.drawable.room_schedule_add_bottom_error
                selection != null -> if (selection.valid) R.drawable.room_schedule_add_dash_line else R.drawable.room_schedule_add_dash_line_error
                period == null -> 0
                period.isCurrentUser -> R.drawable.room_schedule_booking
                else -> R.drawable.booked_pattern
            }
            row.root.setBackgroundResource(background)
            // The add button appears only on the selection's first hour.
            row.text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (hour == selection?.start) R.drawable.room_schedule_add_button else 0, 0)
            // Any tap inside the selection books it; a tap elsewhere passes that hour to select.
            row.root.setOnClickListener { if (selection != null) viewModel.book() else viewModel.select(hour) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragRoomScheduleBinding.inflate(inflater, container, false)
        val adapter = Adapter()
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        getResult<String>(RoomSelectionFragment.ROOM_NAME).getData().observe(viewLifecycleOwner) { binding.unitName.text = it }
        viewModel.periods.observe(viewLifecycleOwner) { periods ->
            val now = System.currentTimeMillis()
            // The badge uses the period that spans the current time, with the same open-end rule,
            // and is only recomputed when periods change.
            val current = periods.firstOrNull { it.startsAt <= now && (it.endsAt ?: Long.MAX_VALUE) > now }
            binding.badgeStatus.setImageResource(
                when {
                    current == null -> R.drawable.badge_free
                    current.isCurrentUser -> R.drawable.badge_booked_by_me
                    else -> R.drawable.badge_booked
                }
            )
            adapter.notifyDataSetChanged()
        }
        viewModel.selection.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        viewModel.progress.observe(viewLifecycleOwner) { binding.progress.setVisibility(it) }
        viewModel.nearbyDoor.observe(viewLifecycleOwner) { door ->
            binding.gateway.setVisibility(door != null)
            // The listener is replaced on every emission, so it always uses the latest door; a tap
            // while the door is null does nothing.
            binding.gateway.setOnClickListener {
                door ?: return@setOnClickListener
                findNavController().navigate(RoomScheduleFragmentDirections.toOpenDoorFragment(door, door.unitId))
            }
        }
        // popBackStack with false returns to roomsFragment and keeps it on the stack.
        viewModel.booked.observe(viewLifecycleOwner) { if (it) findNavController().popBackStack(R.id.roomsFragment, false) }
        viewModel.error.observe(viewLifecycleOwner) {
            it ?: return@observe
            // Shows the second value when it is set, else the first; clearing it afterwards
            // prevents a repeat when the view is recreated.
            it.second?.let { message -> messagePresenter.show(message, binding.root) } ?: messagePresenter.show(it.first, binding.root)
            viewModel.error.value = null
        }
        return binding.root
    }
}
