/*
 * Feeds a RecyclerView with favorite units and section headers, diffing each submitted list so
 * only changed rows are rebound. Each row's stable id comes from uniqueIdMap, keyed by unit id or
 * header title. Its view type comes from the model. The click callbacks are read when a holder is
 * created, so set them before the list is first shown.
 */
package com.dalronor.doors.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.dalronor.core.UniqueIdMap
import com.dalronor.smartspaces.sdk.model.IotUnit

class FavoriteListAdapter : ListAdapter<FavoriteListItemModel, FavoriteListViewHolder<FavoriteListItemModel, Any>>(
    diffCallback
) {

    init {
        // Stable ids require getItemId to give the same id to the same row across every list
        // update.
        setHasStableIds(true)
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<FavoriteListItemModel> = object
            : DiffUtil.ItemCallback<FavoriteListItemModel>() {
            // Rows match only within one subtype, so a unit and a header never count as the same
            // row, even with equal keys.
            override fun areItemsTheSame(
                oldItem: FavoriteListItemModel,
                newItem: FavoriteListItemModel
            ) = when (oldItem) {
                is FavoritesUnit -> (newItem as? FavoritesUnit)?.iotUnit?.id == oldItem.iotUnit.id
                is FavoritesHeader -> (newItem as? FavoritesHeader)?.title == oldItem.title
            }

            override fun areContentsTheSame(
                oldItem: FavoriteListItemModel,
                newItem: FavoriteListItemModel
            ) = oldItem == newItem
        }
    }

    var onFavoritesClick: ((IotUnit) -> Unit)? = null
    var onItemClick: ((IotUnit) -> Unit)? = null

    private val uniqueIdMap = UniqueIdMap()

    /**
     * Uses the same keys as areItemsTheSame, so diffing and stable ids agree on which row is
     * which.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is FavoritesUnit -> uniqueIdMap[item.iotUnit.id]
            is FavoritesHeader -> uniqueIdMap[item.title]
        }
    }

    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onBindViewHolder(
        itemHolder: FavoriteListViewHolder<FavoriteListItemModel, Any>,
        position: Int
    ) {
        @Suppress("UNCHECKED_CAST")
        itemHolder.bind(getItem(position))
    }

    /**
     * Each new holder gets the callback values current at this moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FavoriteListViewHolder.create(parent, viewType,
        onItemClick, onFavoritesClick)
}
