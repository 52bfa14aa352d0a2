/*
 * Inflates the no-locker screen's view binding in onCreateView and wires its button to navigate to
 * locker group selection, keeping the binding only until onDestroyView.
 */
package com.dalronor.locker.unavailable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.R
import com.dalronor.locker.databinding.FragNoLockerAvailableBinding

/**
 * Fragment shown when no locker is available.
 */
class NoLockerAvailableFragment : Fragment() {

    /**
     * Nullable because the fragment can outlive its view, so the binding must be dropped when the
     * view is destroyed.
     */
    private var binding: FragNoLockerAvailableBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragNoLockerAvailableBinding.inflate(inflater)
        this.binding = binding
        binding.tryOtherLockersButton.setOnClickListener { findNavController().navigate(R.id.to_lockerGroupSelectionFragment) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super releases the destroyed view hierarchy.
        binding = null
    }
}
