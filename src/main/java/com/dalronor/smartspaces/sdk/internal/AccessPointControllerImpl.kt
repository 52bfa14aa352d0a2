/*
 * Binds the access point controller interface to two injected use cases, one that fetches all
 * access points and one that opens an access point.
 */
package com.dalronor.smartspaces.sdk.internal

import com.dalronor.smartspaces.domain.accesspoint.internal.GetAllAccessPointsUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCase
import com.dalronor.smartspaces.sdk.AccessPointController

internal class AccessPointControllerImpl(
    private val getAllAccessPointsUseCase: GetAllAccessPointsUseCase,
    private val openAccessPointUseCase: OpenAccessPointUseCase,
) : AccessPointController
