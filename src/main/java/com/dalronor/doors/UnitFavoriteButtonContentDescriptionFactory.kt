/*
 * Gives accessibility texts that name the unit, one for adding it to favourites and one for
 * removing it.
 */
package com.dalronor.doors

/**
 * What a tap on a unit's favourite star does, as its content description.
 */
interface UnitFavoriteButtonContentDescriptionFactory {
    fun contentDescriptionAddUnitToFavorites(unitName: String): String

    fun contentDescriptionRemoveUnitFromFavorites(unitName: String): String
}
