/*
 * Backs the favourites list. All of the user's doors are combined with the set of favourite ids
 * into one list, which is emitted again whenever either source changes. A row tap becomes a
 * navigation event that opens that door. A star tap toggles the door's id in the favourites
 * helper, and the change comes back through favoriteIds.
 */
package com.dalronor.doors.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.navigation.NavDirections
import com.dalronor.doors.DoorsNavigationGraphDirections
import com.dalronor.doors.UnitFavoriteButtonContentDescriptionFactory
import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.Event
import kotlinx.coroutines.flow.combine

/**
 * All the user's doors, the favourites first; a star tap makes a door a favourite or no longer
 * one, a row tap opens it.
 */
class FavoriteListViewModel(
    private val favoritesHelper: FavoritesHelper,
    unitController: UnitController,
    private val favoriteContentDescriptionFactory: UnitFavoriteButtonContentDescriptionFactory
) : ViewModel() {

    /**
     * sortedByDescending is stable, so favourites come first and each group keeps the order the
     * controller gave it.
     */
    val unitsLiveData: LiveData<List<FavoritesUnit>> =
        unitController.getUnits(Availability.All, Sorting.None, IotUnit.Type.DOOR)
            .combine(favoritesHelper.favoriteIds) { units, ids ->
                units.map { FavoritesUnit(it, it.id in ids, favoriteContentDescriptionFactory) }
                    .sortedByDescending { it.isFavorite }
            }.asLiveData()

    private val _navigation = MutableLiveData<Event<NavDirections>>()
    val navigation: LiveData<Event<NavDirections>> = _navigation

    /**
     * The list under its section headers, "Favorites" and "Others"; a section without units has
     * no header.
     */
    fun items(units: List<FavoritesUnit>, favoritesTitle: String, othersTitle: String): List<FavoriteListItemModel> {
        // A favourite door A with other doors B and C gives Favorites, A, Others, B, C; with no
        // favourites the list starts at Others.
        val (favorites, others) = units.partition { it.isFavorite }
        return listOf(favoritesTitle to favorites, othersTitle to others)
            .filter { it.second.isNotEmpty() }
            .flatMap { (title, section) -> listOf(FavoritesHeader(title)) + section }
    }

    fun onFavoritesClick(unit: IotUnit) = favoritesHelper.toggle(unit.id)

    fun onItemClick(unit: IotUnit) {
        _navigation.value = Event(DoorsNavigationGraphDirections.toOpenDoorFragment(unit, null))
    }
}
