/*
 * Moves a given NavController to the locker or settings screen.
 */
package com.dalronor.core

import androidx.navigation.NavController

interface Navigator {
    fun toLockerFragment(navController: NavController)

    fun toSettingsFragment(navController: NavController)
}
