/*
 * Hosts a tabbed ViewPager2 whose pages and titles come from NearbyContainerFragmentStateAdapter.
 * It moves to another tab when a "tabChangeRequest" result delivers a DoorTabs value, and it ties
 * loginError's visibility to the view model's Bluetooth error flag. The binding and tab mediator
 * created in onCreateView are released in onDestroyView.
 */
package com.dalronor.doors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.getResult
import com.dalronor.core.view.setVisibility
import com.dalronor.doors.databinding.FragNearbyContainerBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NearbyContainerFragment : Fragment(),
  ViewModelResultFragment {
  private var binding: FragNearbyContainerBinding? = null
  private var tabLayoutMediator: TabLayoutMediator? = null

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val binding = FragNearbyContainerBinding.inflate(inflater)
    this.binding = binding
    val pagerAdapter = NearbyContainerFragmentStateAdapter(resources, this)
    binding.viewPager.adapter = pagerAdapter
    // The mediator labels each tab with the adapter's title for that position; it is kept in a
    // field so onDestroyView can detach it.
    this.tabLayoutMediator =
      TabLayoutMediator(binding.viewpagertab, binding.viewPager) { tab, position ->
        tab.text = pagerAdapter.getPageTitle(position)
      }.also {
        it.attach()
      }
    val vm = getViewModel<NearbyContainerViewModel>()
    val result = getResult<DoorTabs>("tabChangeRequest")
    // Null values are ignored; each request sets the pager to the tab's index and is then cleared
    // from the result.
    result.data.observe(viewLifecycleOwner) { tabs ->
      if (tabs == null) return@observe
      binding.viewPager.currentItem = tabs.index
      result.clear()
    }
    vm.bluetoothError.observe(viewLifecycleOwner) {
      binding.loginError.setVisibility(it)
    }
    return binding.root
  }

  public override fun onDestroyView() {
    // The mediator and pager adapter are released before super so they no longer reference the
    // destroyed view; the binding is dropped last.
    tabLayoutMediator?.detach()
    this.tabLayoutMediator = null
    binding?.viewPager?.adapter = null
    super.onDestroyView()
    this.binding = null
  }

    companion object
}
