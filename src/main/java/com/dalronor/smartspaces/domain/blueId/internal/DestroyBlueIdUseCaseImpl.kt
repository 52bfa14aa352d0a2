/*
 * Tears down the BlueID SDK in the background, so executeAsync returns at once.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.util.couroutine.BackgroundDispatcher.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class DestroyBlueIdUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource,
    private val coroutineScope: CoroutineScope = CoroutineScope(
        Dispatchers.background + SupervisorJob()
    )
) : DestroyBlueIdUseCase {
    override fun executeAsync() {
        // Callers get no signal when destroy ends. With the default SupervisorJob, a failure
        // leaves the scope usable for later calls.
        coroutineScope.launch {
            blueIDSdkDataSource.destroy()
        }
    }
}
