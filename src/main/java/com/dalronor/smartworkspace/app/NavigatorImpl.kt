/*
 * Implements Navigator by building a generated direction from the main navigation graph and
 * passing it to the NavController that the caller supplies.
 */
package com.dalronor.smartworkspace.app

import androidx.navigation.NavController
import com.dalronor.core.Navigator

class NavigatorImpl : Navigator {

    override fun toLockerFragment(navController: NavController) {
        val directions = MainNavigationDirections.toLockerFragment()
        navController.navigate(directions)
    }

    override fun toSettingsFragment(navController: NavController) {
        val directions = MainNavigationDirections.toSettingsFragment()
        navController.navigate(directions)
    }
}
