/*
 * Publishes the BlueID SDK's secure object ids as a shared flow. A loop reads the ids, emits them
 * as a set, waits ten seconds, then synchronizes before the next read. Repeated identical sets are
 * dropped, and the latest set is replayed to new collectors.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher.background

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class GetBlueIdSecureIdsUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource,
    coroutineScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.background
    )
) : GetBlueIdSecureIdsUseCase {

    // Polls the SDK for secure object ids and synchronizes it between polls.
    override val secureObjectIdsFlow = flow {
        while (currentCoroutineContext().isActive) {
            val result: Result<List<String>> = blueIDSdkDataSource.getSecureObjectIds()
            // A failed read becomes an empty set, so an error and having no ids look the same
            // downstream.
            val secureObjectIds = result.dataOrNull ?: emptyList()
            emit(secureObjectIds.toSet())
            delay(REFRESH_INTERVAL)
            // The synchronize Result is ignored. Because this call comes after the wait, the first
            // set is read before any sync from this loop.
            blueIDSdkDataSource.synchronize()
        }
    }.distinctUntilChanged().shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 1)

    companion object {
        private val REFRESH_INTERVAL = 10.seconds
    }
}
