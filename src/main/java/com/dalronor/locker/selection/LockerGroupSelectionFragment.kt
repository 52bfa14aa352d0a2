/*
 * Shows locker groups in a grid, lets the user pick one, then returns the pick and leaves the
 * screen. onCreateView inflates the binding, sets up the adapter and subscribes to four view model
 * LiveData values on the view lifecycle: loading drives the animation, the list feeds the adapter,
 * showError swaps the error view with the recycler, and bluetoothError toggles loginError.
 * onDestroyView releases the animator and binding created there.
 */
package com.dalronor.locker.selection

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.dalronor.core.animation.LoadingAnimation
import com.dalronor.core.view.SpanCountHelper
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.setResult
import com.dalronor.core.view.setVisibility
import com.dalronor.libs.time.Time
import com.dalronor.locker.R
import com.dalronor.locker.databinding.FragLockerGroupSelectionBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class LockerGroupSelectionFragment : Fragment(), ViewModelResultFragment {

    private val viewModel by viewModel<LockerGroupSelectionViewModel>()

    private var binding: FragLockerGroupSelectionBinding? = null
    private var animator: ValueAnimator? = null

    /**
     * Lazy, so resources are first read in onCreateView, when the fragment is attached.
     */
    private val spanCount by lazy {
        SpanCountHelper.getSpanCount(resources, R.dimen.space_item_max_width, 0.95f, 2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragLockerGroupSelectionBinding.inflate(inflater)
        val binding = this.binding!!

        // On a pick, stores the selection with the current elapsed time under
        // "locker_user_selection", then navigates up to the previous destination.
        val adapter = LockerGroupSelectionAdapter { selection ->
            setResult("locker_user_selection", LockerSelectionResult(Time.elapsed(), selection))
            findNavController().navigateUp()
        }

        binding.recycler.layoutManager = GridLayoutManager(context, spanCount)
        binding.recycler.adapter = adapter
        animator = LoadingAnimation.createValueAnimator()
        val animation = LoadingAnimation(listOf(binding.recycler), animator!!)

        // A null loading value counts as not loading.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading -> animation.start(isLoading == true) }
        viewModel.lockerGroupSelections.observe(viewLifecycleOwner) { list ->
            if (list != null) adapter.submitList(list)
        }
        val errorView = binding.lockerError.root
        // Null or false shows the recycler and hides the error view, so only one of the two is
        // visible at a time.
        viewModel.showError.observe(viewLifecycleOwner) { showError ->
            if (showError == true) {
                errorView.visibility = View.VISIBLE
                binding.recycler.visibility = View.GONE
            } else {
                errorView.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
            }
        }

        viewModel.bluetoothError.observe(viewLifecycleOwner) { isBluetoothError ->
            binding.loginError setVisibility isBluetoothError
        }

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the animator and drops its listeners before the binding is cleared, so no update
        // listener outlives the destroyed view.
        animator?.end()
        animator?.removeAllUpdateListeners()
        animator = null
        binding = null
    }

    companion object
}
