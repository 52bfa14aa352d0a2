/*
 * Renders locker groups in a RecyclerView through ListAdapter, which diffs each submitted list on
 * a background thread and rebinds only the changed rows. Each row shows the group's name and
 * reports a tap through the callback.
 */
package com.dalronor.locker.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.R

/**
 * The locker groups as tiles; a tap hands the group to [onClick].
 */
class LockerGroupSelectionAdapter(private val onClick: (LockerGroupSelection) -> Unit) :
    ListAdapter<LockerGroupSelection, LockerGroupSelectionAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.viewholder_locker_group_selection_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.viewholder_locker_group_selection, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = getItem(position)
        holder.name.text = group.name
        // Set again on every bind, so a recycled row reports the group it now shows.
        holder.itemView.setOnClickListener { onClick(group) }
    }

    private object Diff : DiffUtil.ItemCallback<LockerGroupSelection>() {
        /**
         * Rows match by id, so a group whose name changed is updated in place instead of removed
         * and reinserted.
         */
        override fun areItemsTheSame(oldItem: LockerGroupSelection, newItem: LockerGroupSelection) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: LockerGroupSelection, newItem: LockerGroupSelection) = oldItem == newItem
    }
}
