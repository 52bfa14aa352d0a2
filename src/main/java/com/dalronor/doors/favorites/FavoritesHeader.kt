/*
 * Models a heading row in the favorites list, tagged with the HEADER type so it can be told apart
 * from unit rows.
 */
package com.dalronor.doors.favorites

import com.dalronor.doors.R

class FavoritesHeader(val title: String) : FavoriteListItemModel(FavoriteListItemModel.HEADER, R.layout.item_favorite_unit) {

  /**
   * Two headers are equal only when their titles match, and hashCode also uses the title.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as FavoritesHeader

    if (title != other.title) return false

    return true
  }

  override fun hashCode(): Int {
    return title.hashCode()
  }
}
