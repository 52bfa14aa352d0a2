/*
 * Recycler row holder that inflates the alarm title layout. Each bind looks up the title text view
 * and shows the given AlarmWidget.Title's title, and it keeps no state between binds.
 */
package com.dalronor.smartworkspace.app.screens.alarm.viewholder

import android.view.ViewGroup
import android.widget.TextView
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.BaseRecyclerViewHolder
import com.dalronor.smartworkspace.app.screens.alarm.AlarmWidget

class AlarmTitleViewHolder(
    viewGroup: ViewGroup
) : BaseRecyclerViewHolder(
    layout = R.layout.alarm_title_viewholder,
    parent = viewGroup
) {

    fun bind(widget: AlarmWidget.Title) {
        itemView.findViewById<TextView>(R.id.alarm_title_textview).apply {
            text = widget.title
        }
    }

}
