/*
 * Lets other code reach the main screen's NavController through an interface instead of through
 * the activity class.
 */
package com.dalronor.smartworkspace.app.activities.main

import androidx.navigation.NavController

/**
 * Gives the main screen's navigation; implemented by SingleActivity.
 */
interface NavGraphProvider {
    fun getNavController(): NavController
}
