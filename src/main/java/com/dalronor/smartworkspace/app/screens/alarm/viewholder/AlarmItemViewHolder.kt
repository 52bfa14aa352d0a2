/*
 * Fills one alarm row from an AlarmWidget.Item: its name, whether it is postponed, when it fires,
 * how long until then, and the one button that fits its state. Taps report only the alarm's id
 * through the two callbacks the list passes in, so the holder keeps no alarm state beyond the
 * listeners it binds.
 */
package com.dalronor.smartworkspace.app.screens.alarm.viewholder

import android.text.format.DateFormat
import android.view.ViewGroup
import androidx.core.view.isVisible
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.BaseRecyclerViewHolder
import com.dalronor.smartworkspace.app.databinding.AlarmItemViewholderBinding
import com.dalronor.smartworkspace.app.screens.alarm.AlarmWidget
import java.util.Date
import java.util.concurrent.TimeUnit

class AlarmItemViewHolder(
    viewGroup: ViewGroup,
    private val onPostpone: (String) -> Unit,
    private val onReenable: (String) -> Unit
) : BaseRecyclerViewHolder(
    layout = R.layout.alarm_item_viewholder,
    parent = viewGroup
) {
    private val binding = AlarmItemViewholderBinding.bind(itemView)

    fun bind(widget: AlarmWidget.Item) = with(binding) {
        val alarm = widget.alarm
        val context = itemView.context
        alarmItemTitleTextview.text = alarm.name
        alarmItemStatusTextview.setText(if (alarm.postponed) R.string.alarm_status_postponed else R.string.alarm_status_active)
        // The firing time is formatted in the device's own 12- or 24-hour time format.
        alarmDetailHeaderTextview.text =
            context.getString(R.string.alarm_detail_header, DateFormat.getTimeFormat(context).format(Date(alarm.activatesAt)))
        // Minutes left, never negative and read once at bind time, so the countdown does not tick
        // by itself. For an alarm 95 minutes ahead this gives 95, passed as 95 / 60 = 1 and 95 %
        // 60 = 35; a time already past gives 0 and 0.
        val minutes = TimeUnit.MILLISECONDS.toMinutes((alarm.activatesAt - System.currentTimeMillis()).coerceAtLeast(0))
        alarmDetailCountdownTextview.text = context.getString(R.string.alarm_countdown, minutes / 60, minutes % 60)
        // Postpone while it is in force, re-enable once postponed.
        alarmDetailPostponeButton.isVisible = !alarm.postponed
        alarmDetailReenableButton.isVisible = alarm.postponed
        alarmDetailPostponeButton.setOnClickListener { onPostpone(alarm.id) }
        alarmDetailReenableButton.setOnClickListener { onReenable(alarm.id) }
    }
}
