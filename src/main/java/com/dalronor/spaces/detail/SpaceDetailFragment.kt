/*
 * Shows one space's device rows, which SpaceDetailViewModel builds and keeps, and navigates to a
 * device's details when the view model sets openDevice.
 */
package com.dalronor.spaces.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R
import com.dalronor.spaces.databinding.FragmentSpacesDetailBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** A space's devices; a tap on a device opens its details. Arguments: id, name. */
class SpaceDetailFragment : Fragment() {

    /**
     * Both arguments must be present: a missing id or name throws when the view model is first
     * requested.
     */
    private val viewModel: SpaceDetailViewModel by viewModel {
        parametersOf(requireArguments().getString("id")!!, requireArguments().getString("name")!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSpacesDetailBinding.inflate(inflater, container, false)
        binding.toolbar.title = viewModel.name
        val adapter = RowWidgetAdapter()
        binding.recycler.adapter = adapter
        viewModel.rows.observe(viewLifecycleOwner) { adapter.rows = it }
        viewModel.openDevice.observe(viewLifecycleOwner) { device ->
            if (device == null) return@observe
            // Resetting to null first keeps a recreated view, which receives the current value
            // when it starts observing, from opening the same device again. The null that then
            // arrives is skipped above.
            viewModel.openDevice.value = null
            // The details screen gets the same title as the device's row, plus the device's
            // identifier, an enum and so storable in a bundle.
            findNavController().navigate(R.id.to_iotDeviceDetailsFragment, bundleOf(
                "id" to device.id,
                "name" to getString(R.string.spaces_device_title, device.kind, device.id),
                "iotDeviceIdentifier" to IotDeviceIdentifier.of(device.kind)
            ))
        }
        return binding.root
    }
}
