package com.dalronor.doors.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalronor.doors.databinding.ItemFavoriteHeaderBinding
import com.dalronor.doors.databinding.ItemFavoriteUnitBinding
import com.dalronor.smartspaces.sdk.model.IotUnit

sealed class FavoriteListViewHolder<in T : FavoriteListItemModel, out B>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(model: T)

    companion object {
        // The callbacks may be null and are handed over as they stand when the holder is built.
        fun create(
            parent: ViewGroup,
            viewType: Int,
            onItemClick: ((IotUnit) -> Unit)?,
            onFavoritesClick: ((IotUnit) -> Unit)?
        ):FavoriteListViewHolder<FavoriteListItemModel, Any> {
            // Inflating from the parent's context keeps its theme for the item views.
            val layoutInflater = LayoutInflater.from(parent.context)
            @Suppress("CascadeIf")
            return when {
                viewType == FavoriteListItemModel.ITEM -> {
                    val viewBinding = ItemFavoriteUnitBinding.inflate(layoutInflater)
                    FavoritesItemHolder(parent, viewBinding, onItemClick, onFavoritesClick)
                }
                viewType == FavoriteListItemModel.HEADER -> {
                    val viewBinding = ItemFavoriteHeaderBinding.inflate(layoutInflater)
                    FavoritesHeaderHolder(parent, viewBinding)
                }
                else -> throw IllegalArgumentException("unknown view type")
            }
        }
    }
}
