/*
 * Shows the door list with favourites. The view model's units are grouped under localized section
 * headers and submitted to the adapter, whose row and star taps go back to the view model.
 * Navigation events from the view model are consumed here.
 */
package com.dalronor.doors.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalronor.core.view.setVisibility
import com.dalronor.doors.R
import com.dalronor.doors.databinding.FragFavoriteListBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The user's doors, favourites first, each with its star.
 */
class FavoriteListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragFavoriteListBinding.inflate(inflater, container, false)
        // getViewModel scopes the view model to this fragment, so it outlives rebuilds of the
        // view.
        val vm = getViewModel<FavoriteListViewModel>()
        val adapter = FavoriteListAdapter().apply {
            onItemClick = vm::onItemClick
            onFavoritesClick = vm::onFavoritesClick
        }
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        vm.unitsLiveData.observe(viewLifecycleOwner) { units ->
            adapter.submitList(vm.items(units, getString(R.string.section_label_favorites), getString(R.string.section_label_others)))
            // The no-permission view shows only when the user has no doors at all.
            binding.noPermission.setVisibility(units.isEmpty())
        }
        vm.navigation.observe(viewLifecycleOwner) { event -> event.consume { findNavController().navigate(it) } }
        return binding.root
    }
}
