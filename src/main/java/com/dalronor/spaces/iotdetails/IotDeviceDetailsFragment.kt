/*
 * Shows one device's detail rows in a list under a toolbar titled with the device name. The
 * fragment's arguments become the view model's Koin parameters, and each list of rows the view
 * model publishes replaces the adapter's rows.
 */
package com.dalronor.spaces.iotdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalronor.spaces.databinding.FragIotdeviceDetailsBinding
import com.dalronor.spaces.detail.RowWidgetAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** A device's details by its kind. Arguments: id, name, iotDeviceIdentifier. */
class IotDeviceDetailsFragment : Fragment() {

    /**
     * Built lazily on first access, so the arguments are read only then; a missing id, name or
     * iotDeviceIdentifier throws at that moment from the !! checks.
     */
    private val viewModel: IotDeviceDetailsViewModel by viewModel {
        val arguments = requireArguments()
        parametersOf(arguments.getString("id")!!, arguments.getString("name")!!, arguments.getSerializable("iotDeviceIdentifier")!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragIotdeviceDetailsBinding.inflate(inflater, container, false)
        binding.toolbar.title = viewModel.name
        val adapter = RowWidgetAdapter()
        binding.recycler.adapter = adapter
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed, and a
        // recreated view gets the current rows in its new adapter.
        viewModel.rows.observe(viewLifecycleOwner) { adapter.rows = it }
        return binding.root
    }
}
