/*
 * Models the two kinds of unit the domain returns: bookable units with their blocked time periods,
 * and root units.
 */
package com.dalronor.smartspaces.domain.unit

import com.dalronor.smartspaces.domain.schedule.TimePeriod

sealed class DalronorUnit {
  data class BookableUnit(
    val id: String,
    val name: String,
    val externalIdentifier: String,
    val unavailableTimes: List<TimePeriod>
  ) : DalronorUnit()

  data class RootUnit(
    val id: String,
    val name: String
  ) : DalronorUnit()
}
