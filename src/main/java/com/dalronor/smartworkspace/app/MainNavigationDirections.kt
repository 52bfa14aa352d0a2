/*
 * Builds NavDirections for the graph's global actions, each holding only its action id. The alarm
 * action is the only one that carries an argument, which the navigation component reads from the
 * Bundle.
 */
package com.dalronor.smartworkspace.app

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.genevabusinessterminal.smartspaces.R

/**
 * The global actions of nav_graph (main_navigation).
 */
class MainNavigationDirections private constructor() {
  /**
   * A data class, so two directions to the same alarm compare equal. alarmId may be null and is
   * still put under "alarmId".
   */
  private data class ToAlarmFragment(
    val alarmId: String?
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("alarmId", this.alarmId)
      return result
    }

    override fun getActionId(): Int = R.id.to_alarmFragment
  }

  /**
   * With the private constructor, these factory functions are the only way to use the class.
   */
  companion object {
    fun toDoorFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_doorFragment)

    fun toRoomsFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_roomsFragment)

    fun toLockerFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_lockerFragment)

    fun toSpaceOverviewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.to_spaceOverviewFragment)

    fun toAlarmFragment(alarmId: String?): NavDirections = ToAlarmFragment(alarmId)

    fun toSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_settingsFragment)
  }
}
