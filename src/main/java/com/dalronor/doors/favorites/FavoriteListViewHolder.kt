/*
 * Builds the holder for a favorites row from its view type, inflating the unit layout for ITEM and
 * the header layout for HEADER. Unit holders receive both click callbacks, and header holders
 * receive neither. Both are returned under the widest type the adapter uses, so bind accepts any
 * model, and the adapter must pair each view type with its matching model subtype.
 */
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
        fun create(
            parent: ViewGroup,
            viewType: Int,
            onItemClick: ((IotUnit) -> Unit)?,
            onFavoritesClick: ((IotUnit) -> Unit)?
        ):FavoriteListViewHolder<FavoriteListItemModel, Any> {
            val layoutInflater = LayoutInflater.from(parent.context)
            @Suppress("CascadeIf", "UNCHECKED_CAST")
            return when {
                viewType == FavoriteListItemModel.ITEM -> {
                    // With attachToRoot false the view is not added to parent, so RecyclerView can
                    // attach it later.
                    val viewBinding = ItemFavoriteUnitBinding.inflate(layoutInflater, parent, false)
                    FavoritesItemHolder(parent, viewBinding, onItemClick, onFavoritesClick) as FavoriteListViewHolder<FavoriteListItemModel, Any>
                }
                // Any view type other than ITEM (1) or HEADER (2) throws IllegalArgumentException.
                viewType == FavoriteListItemModel.HEADER -> {
                    val viewBinding = ItemFavoriteHeaderBinding.inflate(layoutInflater, parent, false)
                    FavoritesHeaderHolder(parent, viewBinding) as FavoriteListViewHolder<FavoriteListItemModel, Any>
                }
                else -> throw IllegalArgumentException("unknown view type")
            }
        }
    }
}
