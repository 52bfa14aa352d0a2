/*
 * Starts BLE scanning whenever the user becomes Ready and stops it on any other user status. It
 * derives the unit controller status from the user status plus the latest scanner status. The user
 * observer and the collector of scanner and BlueID status both call publish, which recomputes the
 * status from the two current values rather than from the event that triggered it. close detaches
 * the observer, cancels the collector and stops scanning.
 */
package com.dalronor.smartspaces.sdk.internal.unit

import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerStatus
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScanStatusUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.StartBleScanningUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.StopBleScanningUseCase
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Scans while the user is logged in, and tells the unit controller's status: Initializing until
 * logged in, then Ready while the scanner runs, or ScannerStopped with the reason.
 */
internal class UnitControllerImplStatus(
    private val userStatus: ObservableData<UserManager.Status>,
    getBlueIdStatusUseCase: GetBlueIdStatusUseCase,
    getBleScanStatusUseCase: GetBleScanStatusUseCase,
    private val stopBleScanningUseCase: StopBleScanningUseCase,
    private val startBleScanningUseCase: StartBleScanningUseCase
) {
    /**
     * Written with postValue from the user observer and from the background collector, so readers
     * see the values asynchronously.
     */
    val status = MutableObservableData<UnitController.Status>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.background)
    /**
     * Null until the scanner flow first emits; publish treats null as Initializing.
     */
    private var scannerStatus: BleScannerStatus? = null

    private val userObserver: (UserManager.Status) -> Unit = { user ->
        if (user == UserManager.Status.Ready) startBleScanningUseCase.execute() else stopBleScanningUseCase.execute()
        publish()
    }

    init {
        status.postValue(UnitController.Status.Initializing)
        userStatus.observe(userObserver)
        scope.launch {
            // The BlueID status value is discarded. It is combined in only so that its changes
            // republish, and combine waits until both flows have emitted once.
            combine(getBleScanStatusUseCase.execute(), getBlueIdStatusUseCase.execute()) { scanner, _ -> scanner }
                .collect { scanner ->
                    scannerStatus = scanner
                    publish()
                }
        }
    }

    private fun publish() {
        val scanner = scannerStatus
        status.postValue(
            when {
                // Login is checked first, so a stopped scanner shows as Initializing while logged
                // out, e.g. NotLoggedIn with scanner Stopped gives Initializing.
                userStatus.value != UserManager.Status.Ready -> UnitController.Status.Initializing
                scanner is BleScannerStatus.Stopped -> UnitController.Status.ScannerStopped(scanner.reason)
                // Scanning gives Ready; any other scanner status, or none yet, falls through to
                // Initializing.
                scanner == BleScannerStatus.Scanning -> UnitController.Status.Ready
                else -> UnitController.Status.Initializing
            }
        )
    }

    /** Stops scanning and following the user, for a controller that is no longer used. */
    fun close() {
        userStatus.removeObserver(userObserver)
        scope.cancel()
        stopBleScanningUseCase.execute()
    }
}
