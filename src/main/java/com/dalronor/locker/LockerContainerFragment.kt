/*
 * Hosts the locker child screens chosen by the view model's state. The state-to-fragment-class map
 * and the state source are handed to the base container. A separate live value shows or hides the
 * Bluetooth error view, and retry requests are forwarded to the view model.
 */
package com.dalronor.locker

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import com.dalronor.core.view.ContainerFragment
import com.dalronor.core.view.setVisibility
import com.dalronor.locker.booked.LockerBookedFragment
import com.dalronor.locker.databinding.FragLockerContainerBinding
import com.dalronor.locker.error.LockerErrorFragment
import com.dalronor.locker.loading.LockerLoadingFragment
import com.dalronor.locker.nonenearby.LockerNoneNearbyFragment
import com.dalronor.locker.selection.LockerSelectionFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class LockerContainerFragment :
    ContainerFragment<LockerContainerViewModel.State>(containedFragmentsMap), RetryCommand {

    private val viewModel: LockerContainerViewModel by viewModel()

    /**
     * Set only between onViewCreated and onDestroyView, and cleared there so the destroyed view
     * hierarchy is not kept.
     */
    private var binding: FragLockerContainerBinding? = null

    override val source: LiveData<LockerContainerViewModel.State>
        get() = viewModel.state

    override fun getLayoutId(): Int = R.layout.frag_locker_container

    override fun executeRetry() {
        viewModel.retry()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer captures this local binding. Because it observes with viewLifecycleOwner,
        // it stops receiving updates once the view is destroyed.
        val binding = FragLockerContainerBinding.bind(view).also {
            this.binding = it
        }
        viewModel.bluetoothError.observe(viewLifecycleOwner) { visible ->
            binding.loginError.setVisibility(visible)
        }
    }

    companion object {
        /**
         * Pairs each listed state with the fragment class shown for it. It lives in the companion
         * because a superclass constructor argument cannot refer to instance members.
         */
        private val containedFragmentsMap = mapOf(
            LockerContainerViewModel.State.SHOW_NONE_NEARBY to LockerNoneNearbyFragment::class.java,
            LockerContainerViewModel.State.SHOW_SELECTION to LockerSelectionFragment::class.java,
            LockerContainerViewModel.State.SHOW_CURRENT_BOOKED to LockerBookedFragment::class.java,
            LockerContainerViewModel.State.SHOW_ERROR to LockerErrorFragment::class.java,
            LockerContainerViewModel.State.SHOW_LOADING to LockerLoadingFragment::class.java
        )
    }
}
