/*
 * Builds argument-free navigation actions from the settings screen, each wrapping one action id
 * from R; the private constructor leaves only the companion factories.
 */
package com.dalronor.smartworkspace.app.screens.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R

class SettingsFragmentDirections private constructor() {
  companion object {
    fun toChangePasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.to_changePasswordFragment)

    fun toDebugFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_DebugFragment)

    fun toSetMyRenzCredentialsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.to_setMyRenzCredentialsFragment)
  }
}
