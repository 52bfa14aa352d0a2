/*
 * Rebuilds the list on every emission of the view model's alarms: a title row, then one info row
 * if there are none or one row per alarm, with each row's postpone and re-enable routed to the
 * view model. Failures it posts show a fixed message.
 */
package com.dalronor.smartworkspace.app.screens.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.message.MessagePresenter
import com.dalronor.smartworkspace.app.databinding.FragmentAlarmBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The Alarm tab: the user's alarms, each with its status, countdown and postpone / re-enable.
 * Opened from an alarm's notification, it scrolls to that alarm.
 */
class AlarmFragment : Fragment() {

    private val viewModel: AlarmViewModel by viewModel { parametersOf(arguments?.getString("alarmId")) }
    private val messagePresenter: MessagePresenter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAlarmBinding.inflate(inflater, container, false)
        val adapter = AlarmAdapter(viewModel::postpone, viewModel::reenable)
        binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerview.adapter = adapter
        viewModel.alarms.observe(viewLifecycleOwner) { alarms ->
            adapter.widgets = listOf(AlarmWidget.Title(getString(R.string.alarm_list_title))) +
                if (alarms.isEmpty()) listOf(AlarmWidget.Info(getString(R.string.alarm_info_none))) else alarms.map { AlarmWidget.Item(it) }
            // Gives -1 while no row holds that alarm; the title takes index 0, so the list's
            // second alarm sits at index 2.
            val target = adapter.widgets.indexOfFirst { it is AlarmWidget.Item && it.alarm.id == viewModel.itemToScrollTo }
            if (target >= 0) {
                binding.recyclerview.scrollToPosition(target)
                // Cleared only after a scroll, so later emissions, such as the refresh after a
                // postpone, leave the position alone, while an id not yet listed stays pending.
                viewModel.itemToScrollTo = null
            }
        }
        viewModel.failure.observe(viewLifecycleOwner) { messagePresenter.show(R.string.alarm_change_failed, binding.root) }
        return binding.root
    }
}
