/*
 * Fills one favorites row from a FavoritesUnit. It sets the star's checked state and click
 * handling, the row click, and how the name and image look based on whether the unit is nearby.
 * Both callbacks are optional, and a null callback leaves its listener unset.
 */
package com.dalronor.doors.favorites

import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.dalronor.core.view.IotUnitImageView
import com.dalronor.doors.R
import com.dalronor.doors.databinding.ItemFavoriteUnitBinding
import com.dalronor.smartspaces.sdk.model.IotUnit

class FavoritesItemHolder(
  private val parent: ViewGroup,
  val binding: ItemFavoriteUnitBinding,
  private val onItemClick: ((IotUnit) -> Unit)?,
  private val onFavoritesClick: ((IotUnit) -> Unit)?
) : FavoriteListViewHolder<FavoritesUnit, ItemFavoriteUnitBinding>(binding.root) {

  /**
   * Both colors are resolved once per holder from the parent's context and reused on every bind.
   */
  private val secondaryColor = ContextCompat.getColor(parent.context, R.color.secondary)
  private val tertiaryColor = ContextCompat.getColor(parent.context, R.color.tertiary)

  override fun bind(favoritesUnit: FavoritesUnit): Unit = binding.run {
    // Detach the previous listener so restoring the checked state does not fire a click
    favoriteStar.setOnCheckedChangeListener(null)
    favoriteStar.isChecked = favoritesUnit.isFavorite
    if (onFavoritesClick != null) {
      // The new checked value is ignored and only the unit is passed on, so the caller decides how
      // the favorite changes.
      favoriteStar.setOnCheckedChangeListener { _, _ ->
        onFavoritesClick.invoke(favoritesUnit.iotUnit)
      }
    }

    if (onItemClick != null) {
      root.setOnClickListener {
        onItemClick.invoke(favoritesUnit.iotUnit)
      }
    }

    displayName.apply {
      text = favoritesUnit.iotUnit.displayName
      setTextColor(if (favoritesUnit.iotUnit.isNearby()) tertiaryColor else secondaryColor)
    }

    favoriteStar.contentDescription = favoritesUnit.contentDescription

    image.apply {
      // Nearby units get the default image state and tertiary name color. Other units get the
      // disabled state and secondary color.
      state = if (favoritesUnit.iotUnit.isNearby()) IotUnitImageView.State.Default else IotUnitImageView.State.Disabled
      setIotUnit(favoritesUnit.iotUnit)
    }
  }
}
