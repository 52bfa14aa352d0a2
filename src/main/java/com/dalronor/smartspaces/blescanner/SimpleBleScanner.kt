package com.dalronor.smartspaces.blescanner

import android.os.Handler
import com.dalronor.libs.time.Time
import com.dalronor.smartspaces.blescanner.detector.bluetooth.BluetoothServiceDetector
import com.dalronor.util.provider.HandlerProvider
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import timber.log.Timber

interface SimpleBleScanner {
    /**
     * Whether a scan runs.
     */
    fun status(): Flow<Boolean>

    fun scanResults(): Flow<ScanResult>
}

/**
 * Runs one scan at a time on the Nordic scanner; a start the platform would refuse now is posted
 * for later.
 */
class SimpleBleScannerImpl(
    private val scanner: BluetoothLeScannerCompat,
    private val timeProvider: Time.TimeProvider,
    private val scannerRestriction: ScannerRestriction,
    handlerProvider: HandlerProvider,
    private val bluetoothServiceDetector: BluetoothServiceDetector
) : SimpleBleScanner, BleScannerController {

    private val handler: Handler = handlerProvider.createHandler()
    private val running = MutableStateFlow(false)
    private val results = MutableSharedFlow<ScanResult>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var pendingStart: Runnable? = null

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            results.tryEmit(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { this@SimpleBleScannerImpl.results.tryEmit(it) }
        }

        override fun onScanFailed(errorCode: Int) {
            Timber.e("scan failed: $errorCode")
            running.value = false
        }
    }

    override fun status(): Flow<Boolean> = running

    override fun scanResults(): Flow<ScanResult> = results

    @Synchronized
    override fun start(scanFilters: List<ScanFilter>) {
        if (running.value || pendingStart != null || !bluetoothServiceDetector.isBluetoothEnabled()) return
        val delay = scannerRestriction.delayBeforeStart()
        if (delay > 0) {
            val retry = Runnable {
                synchronized(this) { pendingStart = null }
                start(scanFilters)
            }
            pendingStart = retry
            handler.postDelayed(retry, delay)
            return
        }
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setUseHardwareFilteringIfSupported(false)
            .build()
        Timber.d("start scan at ${timeProvider.elapsedRealtime()}")
        scanner.startScan(scanFilters, settings, callback)
        scannerRestriction.onStarted()
        running.value = true
    }

    @Synchronized
    override fun stop() {
        pendingStart?.let { handler.removeCallbacks(it) }
        pendingStart = null
        if (!running.value) return
        if (bluetoothServiceDetector.isBluetoothEnabled()) {
            scanner.stopScan(callback)
        }
        running.value = false
    }
}
