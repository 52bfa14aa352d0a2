/*
 * Fetches one page of bookable units under a parent unit, after parsing the time text, and passes
 * the current user's id and every active booking state to the repository.
 */
package com.dalronor.smartspaces.domain.unit.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.time.SInstant
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.domain.user.internal.UserRepository

internal class GetBookableUnitsUseCaseImpl(
  private val unitRepository: UnitRepository,
  private val userRepository: UserRepository
) : GetBookableUnitsUseCase {

  override suspend fun execute(
    parentUnitId: String,
    pageConfig: PageConfig,
    endsAfter: String
  ): Result<Paged<DalronorUnit.BookableUnit>> {
    // A failed user lookup does not stop the query; the user id is then passed as null.
    val currentUser = userRepository.getUser().dataOrNull

    val activeStates = BookingState.Active.all()

    // If SInstant.of cannot parse the text, no repository call is made and an error naming that
    // text is returned.
    return SInstant.of(endsAfter)?.let { endsAfterTime ->
      unitRepository.getBookableUnits(endsAfterTime, currentUser?.id, activeStates, parentUnitId, pageConfig)
    } ?: Result.Error("Could not parse $endsAfter")
  }
}
