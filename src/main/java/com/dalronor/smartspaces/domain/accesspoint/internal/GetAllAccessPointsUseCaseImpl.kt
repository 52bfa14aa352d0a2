/*
 * Declares a module-internal implementation that holds an access point repository, a BLE scan
 * repository and an untyped provider list, but adds no behaviour.
 */
package com.dalronor.smartspaces.domain.accesspoint.internal

import com.dalronor.smartspaces.domain.internal.bluetooth.BleScanRepository

internal class GetAllAccessPointsUseCaseImpl(
    private val accessPointRepository: AccessPointRepository,
    private val bleScanRepository: BleScanRepository,
    private val openingProviders: List<Any>
) : GetAllAccessPointsUseCase
