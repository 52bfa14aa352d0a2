/*
 * Shows the room list. A spinner picks the location and the toolbar menu opens a date picker, and
 * both choices feed the view model. The view model's paged rooms are submitted to the adapter.
 * Tapping a room stores its name as an activity-wide result, then navigates to that room's
 * schedule for the current date. Each error is shown once and then cleared.
 */
package com.dalronor.booking.roomselection

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalronor.booking.R
import com.dalronor.booking.databinding.FragRoomSelectionBinding
import com.dalronor.core.BaseRecyclerViewHolder
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.setResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate

/**
 * The rooms of a location with their availability; the calendar picks the day, a room opens its
 * schedule of that day.
 */
class RoomSelectionFragment : Fragment(), ViewModelResultFragment {

    private val viewModel: RoomSelectionViewModel by viewModel()
    private val messagePresenter: MessagePresenter by inject()

    private inner class RoomViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder(R.layout.viewholder_bookable_unit, parent) {
        // A row can be a null placeholder of the paged list; such a row shows no texts and ignores
        // taps.
        fun bind(room: RoomSelectionViewModel.Room?) {
            itemView.findViewById<TextView>(R.id.roomName).text = room?.name
            itemView.findViewById<TextView>(R.id.scheduleHint).text = room?.availability
            room?.let { itemView.findViewById<ImageView>(R.id.badge).setImageResource(it.badge) }
            itemView.setOnClickListener {
                room ?: return@setOnClickListener
                // The name goes into the activity's result holder under ROOM_NAME before
                // navigation starts.
                setResult(ROOM_NAME, room.name)
                findNavController().navigate(RoomSelectionFragmentDirections.toRoomScheduleFragment(viewModel.date, room.id))
            }
        }
    }

    private val adapter = object : PagedListAdapter<RoomSelectionViewModel.Room, RoomViewHolder>(object : DiffUtil.ItemCallback<RoomSelectionViewModel.Room>() {
        // Two rows are the same room when their ids match, and their content is equal when
        // availability and badge match, so a change of name alone does not rebind a row.
        override fun areItemsTheSame(oldItem: RoomSelectionViewModel.Room, newItem: RoomSelectionViewModel.Room) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: RoomSelectionViewModel.Room, newItem: RoomSelectionViewModel.Room) =
            oldItem.availability == newItem.availability && oldItem.badge == newItem.badge
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RoomViewHolder(parent)
        override fun onBindViewHolder(holder: RoomViewHolder, position: Int) = holder.bind(getItem(position))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragRoomSelectionBinding.inflate(inflater, container, false)
        binding.toolbar.inflateMenu(R.menu.menu_room_selection)
        binding.toolbar.setOnMenuItemClickListener {
            val date = viewModel.date
            // DatePickerDialog counts months from 0 and LocalDate counts them from 1, hence the -1
            // going in and the +1 coming back.
            DatePickerDialog(requireContext(), { _, year, month, day -> viewModel.selectDate(LocalDate.of(year, month + 1, day)) },
                date.year, date.monthValue - 1, date.dayOfMonth).show()
            true
        }
        binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerview.adapter = adapter
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner positions map straight onto the locations list, whose first entry is all
            // locations.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = viewModel.select(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        viewModel.locations.observe(viewLifecycleOwner) {
            // Each new locations list replaces the spinner adapter and reselects the current
            // location. If that location is not in the list, indexOf gives -1 and the first entry
            // is selected instead.
            binding.spinner.adapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, it)
            binding.spinner.setSelection(it.indexOf(viewModel.selected.value).coerceAtLeast(0))
        }
        viewModel.rooms.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.error.observe(viewLifecycleOwner) {
            // Clearing the value after showing it stops a rebuilt view from showing the same
            // message again; the null set here comes back to this observer and is skipped.
            it ?: return@observe
            messagePresenter.show(it, binding.root)
            viewModel.error.value = null
        }
        return binding.root
    }

    companion object {
        /** The result under which the chosen room's name goes to its schedule. */
        const val ROOM_NAME = "booking_room_name"
    }
}
