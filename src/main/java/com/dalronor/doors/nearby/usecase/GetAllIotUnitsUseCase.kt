package com.dalronor.doors.nearby.usecase

import com.dalronor.smartspaces.sdk.model.IotUnit

import kotlinx.coroutines.flow.Flow

interface GetAllIotUnitsUseCase {
  /**
   * All the user's units of [iotType], in reach or not.
   */
  fun execute(iotType: IotUnit.Type): Flow<List<IotUnit>?>
}
