package com.dalronor.smartworkspace.app.screens.alarm

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.smartworkspace.app.screens.alarm.viewholder.AlarmInfoViewHolder
import com.dalronor.smartworkspace.app.screens.alarm.viewholder.AlarmItemViewHolder
import com.dalronor.smartworkspace.app.screens.alarm.viewholder.AlarmTitleViewHolder

/**
 * Shows the alarm widgets; every new list binds all rows again, so the countdowns follow the polls.
 */
class AlarmAdapter(
    private val onPostpone: (String) -> Unit,
    private val onReenable: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var widgets: List<AlarmWidget> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = widgets.size

    override fun getItemViewType(position: Int): Int = when (widgets[position]) {
        is AlarmWidget.Title -> TYPE_TITLE
        is AlarmWidget.Info -> TYPE_INFO
        is AlarmWidget.Item -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_TITLE -> AlarmTitleViewHolder(parent)
        TYPE_INFO -> AlarmInfoViewHolder(parent)
        else -> AlarmItemViewHolder(parent, onPostpone, onReenable)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val widget = widgets[position]) {
            is AlarmWidget.Title -> (holder as AlarmTitleViewHolder).bind(widget)
            is AlarmWidget.Info -> (holder as AlarmInfoViewHolder).bind(widget)
            is AlarmWidget.Item -> (holder as AlarmItemViewHolder).bind(widget)
        }
    }

    private companion object {
        const val TYPE_TITLE = 0
        const val TYPE_INFO = 1
        const val TYPE_ITEM = 2
    }
}
