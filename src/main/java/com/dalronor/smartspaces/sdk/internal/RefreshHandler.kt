/*
 * Dispatches SDK refresh requests to BackendInterface, one call per distinct value.
 */
package com.dalronor.smartspaces.sdk.internal

import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.BackendRefresh
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.sdk.Refresh

/**
 * Reloads the backend data asked for; a refresh of everything also synchronizes the BlueID keys.
 */
internal class RefreshHandler(
    private val backendInterface: BackendInterface,
    private val syncBlueIdUseCase: SyncBlueIdUseCase
) : Refreshable {
    override fun refresh(refresh: List<Refresh>) {
        // distinct() drops repeats and keeps first-seen order. [User, All, User] reloads User,
        // then reloads All followed by a BlueID sync, and skips the second User. All does not
        // absorb the other values, so [All, User] still issues both calls, and an empty list does
        // nothing.
        refresh.distinct().forEach {
            when (it) {
                Refresh.All -> {
                    backendInterface.refresh(BackendRefresh.All)
                    syncBlueIdUseCase.executeAsync()
                }
                Refresh.User -> backendInterface.refresh(BackendRefresh.User)
                Refresh.IotUnits -> backendInterface.refresh(BackendRefresh.IotUnits)
                Refresh.MyBookings -> backendInterface.refresh(BackendRefresh.MyBookings)
            }
        }
    }
}
