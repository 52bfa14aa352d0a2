/*
 * Base RecyclerView holder that inflates its item view from a layout resource, using the parent
 * for layout params without attaching it to the parent.
 */
package com.dalronor.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder(@LayoutRes layout: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflate(layout, parent)) {

    companion object {
        private fun inflate(@LayoutRes layoutRes: Int, viewGroup: ViewGroup): View =
            LayoutInflater.from(viewGroup.context).inflate(layoutRes, viewGroup, false)
    }
}
