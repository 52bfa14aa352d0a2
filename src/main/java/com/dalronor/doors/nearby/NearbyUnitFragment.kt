package com.dalronor.doors.nearby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.setResult
import com.dalronor.core.view.setVisibility
import com.dalronor.doors.DoorTabs
import com.dalronor.doors.R
import com.dalronor.doors.databinding.FragNearbyUnitBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The nearest door in reach; a tap on it opens it.
 */
class NearbyUnitFragment : Fragment(), ViewModelResultFragment {
    private val messagePresenter: MessagePresenter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragNearbyUnitBinding.inflate(inflater, container, false)
        val vm = getViewModel<NearbyUnitViewModel>()
        binding.unitName.contentDescription = getString(R.string.content_description_unit_name)
        binding.target.state = vm.iotUnitState
        vm.nearbyIotUnitLiveData.observe(viewLifecycleOwner) {
            binding.target.setIotUnit(it)
            binding.unitName.text = it?.displayName
        }
        vm.targetVisibilityLiveData.observe(viewLifecycleOwner) { binding.target.setVisibility(it) }
        vm.unitNameLabelVisibility.observe(viewLifecycleOwner) { binding.unitName.setVisibility(it) }
        vm.noDoorsTextVisibilityLiveData.observe(viewLifecycleOwner) { binding.textNoDoors.setVisibility(it) }
        vm.emptyViewNoPermissionsVisibilityLiveData.observe(viewLifecycleOwner) { binding.emptyText.setVisibility(it) }
        vm.scanningWavesVisibilityLiveData.observe(viewLifecycleOwner) { binding.waves.setVisibility(it) }
        vm.notTheDeviceYouAreLookingForTextVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.notTheDeviceYouAreLookingForText.setVisibility(it)
        }
        binding.target.setOnClickListener { vm.onTargetClick() }
        binding.notTheDeviceYouAreLookingForText.setOnClickListener { vm.onNotTheDeviceYouAreLookingForTextClick() }
        vm.navigation.observe(viewLifecycleOwner) { event -> event.consume { findNavController().navigate(it) } }
        vm.sdkNotReady.observe(viewLifecycleOwner) { event ->
            event.consume { messagePresenter.show(R.string.sdk_not_ready, binding.root) }
        }
        vm.changeToFavoriteTab.observe(viewLifecycleOwner) { event ->
            event.consume { setResult("tabChangeRequest", DoorTabs.Favorites) }
        }
        return binding.root
    }
}
