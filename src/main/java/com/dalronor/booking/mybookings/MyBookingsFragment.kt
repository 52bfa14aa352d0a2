/*
 * Shows the stored bookings from MyBookingsViewModel in a paged list and sends user actions back
 * to it. onCreateView wires the recycler and the swipe helper. It then observes the view model's
 * bookings, loading and error, plus UserManager's status, all tied to the view lifecycle.
 * Pull-to-refresh and a user becoming ready both call refresh, a left swipe calls cancel, and the
 * add button navigates to room selection.
 */
package com.dalronor.booking.mybookings

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalronor.booking.R
import com.dalronor.core.BaseRecyclerViewHolder
import com.dalronor.core.message.MessagePresenter
import com.dalronor.smartspaces.sdk.UserManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * My bookings: pull to reload them, swipe one away to cancel it, new booking to choose a room.
 */
class MyBookingsFragment : Fragment() {

    private val viewModel: MyBookingsViewModel by viewModel()
    private val messagePresenter: MessagePresenter by inject()
    private val userManager: UserManager by inject()

    /**
     * Keeps the bound booking so the swipe callback knows which one to cancel.
     */
    private class BookingViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder(R.layout.viewholder_paged_booking, parent) {
        var item: BookingViewItem? = null

        // A null booking, as a paged-list placeholder gives, clears both texts and leaves item
        // null, so swiping that row cancels nothing.
        fun bind(booking: BookingViewItem?) {
            item = booking
            itemView.findViewById<TextView>(R.id.roomName).text = booking?.roomName
            itemView.findViewById<TextView>(R.id.meetingTime).text = booking?.meetingTime
        }
    }

    /**
     * Rows are the same booking when their ids match, and unchanged when all data-class fields are
     * equal, so a changed meeting time only rebinds that row.
     */
    private val adapter = object : PagedListAdapter<BookingViewItem, BookingViewHolder>(object : DiffUtil.ItemCallback<BookingViewItem>() {
        override fun areItemsTheSame(oldItem: BookingViewItem, newItem: BookingViewItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: BookingViewItem, newItem: BookingViewItem) = oldItem == newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookingViewHolder(parent)
        override fun onBindViewHolder(holder: BookingViewHolder, position: Int) = holder.bind(getItem(position))
    }

    /** A row swiped to the left asks for its cancellation; it stays until the database drops it. */
    private val swipeToCancel = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        // Drag directions are 0, so rows are never moved.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // notifyItemChanged rebinds the row, which brings back the view that ItemTouchHelper
            // slid off screen.
            adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
            (viewHolder as BookingViewHolder).item?.let { viewModel.cancel(it) }
        }

        // Worked numbers: a 120 px row gives size 60, so the icon spans right-90 to right-30 and
        // top+30 to bottom-30. That is a 60 px square, centred vertically and 30 px from the right
        // edge. It is painted on the canvas behind the row and shows where the row slides away.
        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView
            ContextCompat.getDrawable(recyclerView.context, R.drawable.icon_trash)?.run {
                val size = itemView.height / 2
                setBounds(itemView.right - size * 3 / 2, itemView.top + size / 2, itemView.right - size / 2, itemView.bottom - size / 2)
                draw(c)
            }
            // super applies the dX offset that actually moves the row.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.my_bookings, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.label_my_bookings)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        ItemTouchHelper(swipeToCancel).attachToRecyclerView(recycler)
        val emptyText = view.findViewById<View>(R.id.emptyText)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        view.findViewById<View>(R.id.new_booking).setOnClickListener {
            findNavController().navigate(MyBookingsFragmentDirections.toRoomSelectionFragment())
        }
        viewModel.bookings.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            emptyText.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loading.observe(viewLifecycleOwner) { swipeRefresh.isRefreshing = it }
        viewModel.error.observe(viewLifecycleOwner) {
            // Null is skipped because clearing the value below triggers this observer again;
            // clearing keeps one message from showing a second time when the view is recreated.
            it ?: return@observe
            messagePresenter.show(it, view)
            viewModel.error.value = null
        }
        // Shown again (also after a booking was made), and each time a user is ready (the SDK
        // refuses a read before that), the list is read anew from the backend.
        userManager.statusLiveData.map { it == UserManager.Status.Ready }.distinctUntilChanged()
            .observe(viewLifecycleOwner) { ready -> if (ready) viewModel.refresh() }
        return view
    }
}
