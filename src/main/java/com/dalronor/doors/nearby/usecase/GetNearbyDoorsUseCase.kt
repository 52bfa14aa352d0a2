/*
 * Declares a flow that emits one unit at a time, or null.
 */
package com.dalronor.doors.nearby.usecase

import com.dalronor.smartspaces.sdk.model.IotUnit

import kotlinx.coroutines.flow.Flow

interface GetNearbyDoorsUseCase {
  fun execute(): Flow<IotUnit?>
}
