/*
 * Models one unit row in the favorites list. It pairs an IotUnit with its favorite flag and
 * computes the star's accessibility text up front. That text names what a tap would do: remove the
 * unit if it is already a favorite, add it otherwise.
 */
package com.dalronor.doors.favorites

import com.dalronor.doors.R
import com.dalronor.doors.UnitFavoriteButtonContentDescriptionFactory
import com.dalronor.smartspaces.sdk.model.IotUnit

class FavoritesUnit(
  val iotUnit: IotUnit,
  val isFavorite: Boolean,
  contentDescriptionFactory: UnitFavoriteButtonContentDescriptionFactory
) : FavoriteListItemModel(FavoriteListItemModel.ITEM, R.layout.item_favorite_unit) {
  val contentDescription: String =
    if (isFavorite) contentDescriptionFactory.contentDescriptionRemoveUnitFromFavorites(iotUnit.displayName)
    else contentDescriptionFactory.contentDescriptionAddUnitToFavorites(iotUnit.displayName)

  /**
   * Equality checks only the unit's id, display name and nearby state, plus the favorite flag,
   * which are the values the row displays.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as FavoritesUnit

    if (iotUnit.id != other.iotUnit.id) return false
    if (iotUnit.displayName != other.iotUnit.displayName) return false
    if (iotUnit.isNearby() != other.iotUnit.isNearby()) return false
    if (isFavorite != other.isFavorite) return false

    return true
  }

  override fun hashCode(): Int = 31 * iotUnit.hashCode() + isFavorite.hashCode()
}
