/*
 * Builds localized accessibility descriptions for a unit's favorite toggle by formatting Android
 * string resources, passing the unit name as the format argument.
 */
package com.dalronor.doors

import android.content.Context

class AndroidUnitContentDescriptionFactory(private val context: Context) : UnitFavoriteButtonContentDescriptionFactory {

    override fun contentDescriptionAddUnitToFavorites(unitName: String): String =
        context.getString(R.string.content_description_add_unit_to_favorites, unitName)

    override fun contentDescriptionRemoveUnitFromFavorites(unitName: String): String =
        context.getString(R.string.content_description_remove_unit_from_favorites, unitName)
}
