package com.dalronor.doors.opening

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.view.animate
import com.dalronor.core.view.setVisibility
import com.dalronor.doors.Feedback
import com.dalronor.doors.databinding.FragmentOpenDoorBinding
import com.dalronor.smartspaces.sdk.model.Openable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Opens the door given as "openable" (or by "unitId"), shows how it goes and closes itself once
 * it is over.
 */
class OpenDoorFragment : Fragment() {
    private val messagePresenter: MessagePresenter by inject()
    private val feedback: Feedback by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentOpenDoorBinding.inflate(inflater, container, false)
        val arguments = requireArguments()
        val openable = arguments.getParcelable<Openable>("openable")
        val unitId = arguments.getString("unitId")
        val vm = getViewModel<OpenUnitViewModel> { parametersOf(openable, unitId) }
        vm.headerContainerBackgroundLiveData.observe(viewLifecycleOwner) { binding.openingBackground.background = it }
        vm.progressBarVisibilityLiveData.observe(viewLifecycleOwner) { binding.progress.setVisibility(it) }
        vm.targetVisibilityLiveData.observe(viewLifecycleOwner) { binding.target.setVisibility(it) }
        vm.iotUnitLiveData.observe(viewLifecycleOwner) { binding.target.setIotUnit(it) }
        vm.iotUnitStateLiveData.observe(viewLifecycleOwner) { binding.target.state = it }
        vm.unitNameLabelVisibilityLiveData.observe(viewLifecycleOwner) { binding.unitName.setVisibility(it) }
        vm.unitNameLabelTextLiveData.observe(viewLifecycleOwner) { binding.unitName.text = it }
        vm.wavesVisibleLiveData.observe(viewLifecycleOwner) { binding.waves.setVisibility(it) }
        vm.animationStateLiveData.observe(viewLifecycleOwner) { state ->
            binding.targetOpeningAnimation.setVisibility(state.animate)
            if (state.imageRes == null) binding.targetOpeningAnimation.setImageDrawable(null)
            else binding.targetOpeningAnimation.setImageResource(state.imageRes)
            binding.targetOpeningAnimation.animate(state.animate)
        }
        vm.openingMessageVisibilityLiveData.observe(viewLifecycleOwner) { binding.openingMessage.setVisibility(it) }
        vm.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state == OpenUnitViewModel.State.OpeningSuccess) feedback.vibrate(SUCCESS_VIBRATION_MILLIS)
            if (state == OpenUnitViewModel.State.OpeningFailed) feedback.vibrate(FAILURE_VIBRATION_MILLIS)
        }
        vm.errorMessage.observe(viewLifecycleOwner) { event -> event.consume { messagePresenter.show(it, binding.root) } }
        vm.shouldPopBackStack.observe(viewLifecycleOwner) { if (it) findNavController().popBackStack() }
        return binding.root
    }

    private companion object {
        const val SUCCESS_VIBRATION_MILLIS = 100L
        const val FAILURE_VIBRATION_MILLIS = 500L
    }
}
