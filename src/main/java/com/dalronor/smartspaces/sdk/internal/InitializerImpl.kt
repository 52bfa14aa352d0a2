/*
 * Starts BlueId initialization in the background and only logs the outcome to Timber, so callers
 * neither wait for nor receive the result.
 */
package com.dalronor.smartspaces.sdk.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

internal class InitializerImpl(
    private val initializeBlueIdUseCase: InitializeBlueIdUseCase,
    dispatcher: CoroutineDispatcher = with(BackgroundDispatcher) { Dispatchers.background },
) : Initializer {

    // With SupervisorJob, a failed launch does not cancel the scope, so a later initialize call
    // can still launch. Nothing here cancels the scope.
    private var coroutineScope: CoroutineScope = CoroutineScope(dispatcher + SupervisorJob())

    private fun initializeBlueId() {
        Timber.d("initializeBlueId")
        // Returns at once; each initialize call starts another independent run, with no guard
        // against repeats.
        coroutineScope.launch {
            initializeBlueIdUseCase.execute()
                .onSuccess { id -> Timber.d("Initialized BlueId sdk successfully. deviceId = $id") }
                .onError { throwable -> Timber.e("Initialization of BlueId SDK failed: $throwable") }
        }
    }

    override fun initialize() {
        initializeBlueId()
    }
}
