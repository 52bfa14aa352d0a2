/*
 * Starts a fire-and-forget synchronization of the BlueID SDK data source. executeAsync launches
 * synchronize in its own coroutine scope and returns at once, so the caller never sees the result.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SyncBlueIdUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource,
    private val coroutineScope: CoroutineScope = CoroutineScope(with(BackgroundDispatcher) { Dispatchers.background } + SupervisorJob())
) : SyncBlueIdUseCase {

    override fun executeAsync() {
        coroutineScope.launch {
            blueIDSdkDataSource.synchronize()
        }
    }
}
