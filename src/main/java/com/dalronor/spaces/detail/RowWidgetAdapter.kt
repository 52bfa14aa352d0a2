/*
 * Holds the current rows and redraws every one on each assignment. Because holders are recycled,
 * binding sets each part's visibility, listeners and mini icons anew every time, not only when a
 * row has them.
 */
package com.dalronor.spaces.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.spaces.R

/** Shows [RowWidget]s, one spaces_row each; a part a row leaves empty is hidden. */
class RowWidgetAdapter : RecyclerView.Adapter<RowWidgetAdapter.Holder>() {

    var rows: List<RowWidget> = emptyList()
        set(value) {
            field = value
            // notifyDataSetChanged rebinds every visible row, so a new list replaces the old one
            // without item-level diffing.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.row_icon)
        val title: TextView = view.findViewById(R.id.row_title)
        val status: TextView = view.findViewById(R.id.row_status)
        val miniIcons: LinearLayout = view.findViewById(R.id.row_mini_icons)
        val action: Button = view.findViewById(R.id.row_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.spaces_row, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        // An empty title hides the title view, which lets a row carry only its mini icons.
        holder.title.visibility = if (row.title.isEmpty()) View.GONE else View.VISIBLE
        holder.status.visibility = if (row.status == null) View.GONE else View.VISIBLE
        // Text and colour are set only when there is a status; the hidden view may still hold an
        // earlier row's values.
        row.status?.let { holder.status.text = it.text; holder.status.setTextColor(it.color) }
        holder.icon.visibility = if (row.icon == null) View.GONE else View.VISIBLE
        row.icon?.let { holder.icon.setImageResource(it) }
        holder.action.visibility = if (row.onAction == null) View.GONE else View.VISIBLE
        holder.action.text = row.actionLabel
        // Listeners are replaced on each bind so they call the handlers of the row now shown; a
        // null handler makes the tap do nothing.
        holder.action.setOnClickListener { row.onAction?.invoke() }
        holder.itemView.setOnClickListener { row.onClick?.invoke() }
        // Clearing first keeps icons from an earlier row from piling up in a recycled holder.
        holder.miniIcons.removeAllViews()
        row.miniIcons.forEach { mini ->
            holder.miniIcons.addView(ImageView(holder.itemView.context).apply {
                setImageResource(mini.icon)
                contentDescription = mini.description
            })
        }
    }
}
