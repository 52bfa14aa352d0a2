/*
 * Hosts one child fragment at a time, chosen by the latest value of a LiveData source.
 * onCreateView starts observing with the view lifecycle and inflates the subclass layout. Each
 * emitted state is looked up in the map; states not in the map leave the current child alone. A
 * mapped class is passed to ensureFragment, which swaps in a new instance under a fixed tag unless
 * the active child already has that class.
 */
package com.dalronor.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalronor.core.R

abstract class ContainerFragment<T>(
    private val map: Map<T, Class<out Fragment>>
) : Fragment() {

    companion object {
        private const val TAG: String = "active_fragment"
    }

    private val layoutId = R.layout.frag_container

    abstract fun getLayoutId(): Int

    abstract val source: LiveData<T>

    private fun ensureFragment(c: Class<out Fragment>) {
        childFragmentManager.findFragmentByTag(TAG)?.also { active ->
            if (active.javaClass == c) {
                return@ensureFragment
            }
        }

        with(childFragmentManager.beginTransaction()) {
            childFragmentManager.findFragmentByTag(TAG)?.also { active ->
                remove(active)
            }
            // newInstance needs a public no-argument constructor, and the layout from getLayoutId
            // must contain container_content.
            replace(R.id.container_content, c.newInstance(), TAG)
            commit()
        }
    }

    private fun stateUpdateObserver(): Observer<T> = Observer { state ->
        map[state]?.also { c -> ensureFragment(c) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        source.observe(viewLifecycleOwner, stateUpdateObserver())
        return inflater.inflate(getLayoutId(), container, false)
    }
}
