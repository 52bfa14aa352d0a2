/*
 * Recycler row holder that inflates the alarm info layout. On each bind it sets the text view to
 * the info string of the given AlarmWidget.Info, and it keeps no state between binds.
 */
package com.dalronor.smartworkspace.app.screens.alarm.viewholder

import android.view.ViewGroup
import android.widget.TextView
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.BaseRecyclerViewHolder
import com.dalronor.smartworkspace.app.screens.alarm.AlarmWidget

class AlarmInfoViewHolder(
    viewGroup: ViewGroup
) : BaseRecyclerViewHolder(
    layout = R.layout.alarm_info_viewholder,
    parent = viewGroup
) {

    fun bind(widget: AlarmWidget.Info) {
        itemView.findViewById<TextView>(R.id.alarm_info_textview).apply {
            text = widget.info
        }
    }

}
