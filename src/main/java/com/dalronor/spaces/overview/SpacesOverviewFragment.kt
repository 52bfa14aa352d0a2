/*
 * Shows the spaces list from SpacesOverviewViewModel and opens a space's detail screen on a tap.
 * Each emitted Result replaces all the rows: a success gives one row per space, and an error gives
 * a single message row.
 */
package com.dalronor.spaces.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.response.Result
import com.dalronor.spaces.R
import com.dalronor.spaces.databinding.FragmentSpacesDetailBinding
import com.dalronor.spaces.detail.RowWidget
import com.dalronor.spaces.detail.RowWidgetAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's spaces by name; a tap opens the space. Uses the detail screen's layout (toolbar and
 * list).
 */
class SpacesOverviewFragment : Fragment() {

    private val viewModel: SpacesOverviewViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSpacesDetailBinding.inflate(inflater, container, false)
        binding.toolbar.setTitle(R.string.tab_label_spaces)
        val adapter = RowWidgetAdapter()
        binding.recycler.adapter = adapter
        // Observed with viewLifecycleOwner, so the observer ends with the view and a recreated
        // view starts with a fresh adapter. The NavController is looked up only when a row is
        // tapped, and the space's id and name go into the bundle. An error without a message falls
        // back to spaces_error.
        viewModel.spaces.observe(viewLifecycleOwner) { result ->
            adapter.rows = when (result) {
                is Result.Success -> result.data.map { space ->
                    RowWidget(space.name, onClick = {
                        findNavController().navigate(R.id.to_spaceDetailFragment, bundleOf("id" to space.id, "name" to space.name))
                    })
                }
                is Result.Error -> listOf(RowWidget(result.throwable.message ?: getString(R.string.spaces_error)))
            }
        }
        return binding.root
    }
}
