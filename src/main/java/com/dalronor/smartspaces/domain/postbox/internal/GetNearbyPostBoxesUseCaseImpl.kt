/*
 * Joins a refreshing postbox list with live BLE scans to emit the postboxes currently in radio
 * range. Before matching, each scan batch hands every MyRenz scan to the PKA id reader. Then each
 * postbox's stored address is compared against the scanned device addresses. Unchanged inputs and
 * outputs are dropped, and all work runs on the background dispatcher.
 */
package com.dalronor.smartspaces.domain.postbox.internal

import android.bluetooth.BluetoothDevice
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCase
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import com.dalronor.smartspaces.domain.postbox.PostBox
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

/**
 * Get list of *nearby* postboxes
 *
 * A postbox is considered to be *nearby* when the corresponding bluetooth device has been detected
 * in a BluetoothLE scans
 */
internal class GetNearbyPostBoxesUseCaseImpl(
    private val postBoxDataSource: PostBoxDataSource,
    private val getBleScansUseCase: GetBleScansUseCase,
    private val postBoxStorage: PostBoxStorage,
    private val readMyRenzPkaIdInteractor: ReadMyRenzPkaIdInteractor
) : GetNearbyPostBoxesUseCase {
    /**
     * A postbox is kept only if storage maps its PKA id to an address and a scan in the batch has
     * a device with exactly that address. The first such scan wins. For example, two boxes, one
     * unmapped and one mapped and heard, yield one entry.
     */
    private suspend fun toNearbyPostBoxes(postBoxes: List<PostBox>, bleScanList: List<BleScan>) =
        if (postBoxes.isEmpty()) emptyList()
        else if (bleScanList.isEmpty()) emptyList()
        else postBoxes.mapNotNull { postBox: PostBox ->
            postBoxStorage.getAddressForPkaId(postBox.pkaId)
                ?.let { bluetoothAddress: String ->
                    bleScanList.firstOrNull { bleScan: BleScan -> bleScan.currentScanResult.device.address == bluetoothAddress }
                        ?.currentScanResult?.device?.let { bluetoothDevice: BluetoothDevice ->
                        NearbyPostBox(postBox, bluetoothDevice)
                    }
                }
        }

    /**
     * combine emits only after both sources have emitted once, then recomputes with the latest
     * value of the other. The suspending reads in onEach finish before their batch reaches
     * matching.
     */
    override fun execute(
        refreshInterval: Long
    ): Flow<List<NearbyPostBox>> = combine(
        postBoxDataSource.getPostBoxes(refreshInterval)
            .distinctUntilChanged(),
        // each box heard at an address without a PKA id yet is asked for it first
        getBleScansUseCase.execute().onEach { scans ->
            scans.filterIsInstance<BleScan.MyRenz>().forEach { readMyRenzPkaIdInteractor.execute(it.currentScanResult) }
        },
        transform = ::toNearbyPostBoxes
    ).distinctUntilChanged()
        .flowOn(Dispatchers.background)
}
