/*
 * Builds unit lists by combining the shared units observable, the live BLE scans and the BlueID
 * secure ids, and opens units on its own background scope. An open returns LiveData at once,
 * holding SearchingUnit. A coroutine then runs FindScanStep, moves to Connecting when the unit is
 * heard, and posts the collected statistics to the backend. It ends with failure or success. The
 * caller's signal or the Android cancellation cancels that coroutine.
 */
package com.dalronor.smartspaces.sdk.internal.unit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalronor.observable.Cancellation
import com.dalronor.observable.ExportLiveData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCase
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCase
import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.CancellationSignal
import com.dalronor.smartspaces.sdk.OpeningProgress
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.internal.booking.BookingMapper
import com.dalronor.smartspaces.sdk.internal.unit.opener.FindScanStep
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Openable
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import com.dalronor.util.koin.Kointainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

/**
 * The user's units from the backend joined with the scans: a unit heard lately is nearby, at the
 * distance its averaged signal gives; a unit the BlueID SDK holds a key for is a BlueID unit.
 */
internal class UnitControllerImpl(
    private val androidCancellation: Cancellation,
    private val units: ObservableData<List<IotUnit>>,
    private val unitControllerImplStatus: UnitControllerImplStatus,
    private val bookingMapper: BookingMapper,
    private val backendInterface: BackendInterface,
    private val getRootUnitsUseCase: GetRootUnitsUseCase,
    private val getBleScansUseCase: GetBleScansUseCase,
    private val unitParser: UnitParser,
    private val getBlueIdSecureIdsUseCase: GetBlueIdSecureIdsUseCase
) : UnitController {

    /**
     * SupervisorJob keeps one failed opening from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.background)

    /**
     * Turns the observable into a cold flow: each collector registers its own observer and removes
     * it when its collection ends.
     */
    private fun unitsFlow(): Flow<List<IotUnit>> = callbackFlow {
        val observer: (List<IotUnit>) -> Unit = { trySend(it) }
        units.observe(observer)
        awaitClose { units.removeObserver(observer) }
    }

    /**
     * combine emits only after every source has emitted once. The secure ids therefore start with
     * an empty set, so the list is not held back until BlueID reports. Units of the asked type are
     * joined with their first matching scan, giving no distance without one, and are marked BlueID
     * when their id is a secure id. Only nearby units are kept unless All is asked. With Distance
     * they are sorted ascending, units without a distance last through Float.MAX_VALUE.
     * distinctUntilChanged suppresses a new scan that leaves the list equal.
     */
    override fun getUnits(availabilityFilter: Availability, sorting: Sorting, type: IotUnit.Type): Flow<List<IotUnit>> =
        combine(
            unitsFlow(),
            getBleScansUseCase.execute(),
            getBlueIdSecureIdsUseCase.secureObjectIdsFlow.onStart { emit(emptySet()) }
        ) { all, scans, secureIds ->
            all.filter { it.type == type }
                .map { unit ->
                    val joined = unitParser.withScan(unit, scans.firstOrNull { unitParser.matches(unit, it) })
                    if (unit.id in secureIds) joined.copy(hardwareType = IotUnit.HardwareType.BLUE_ID) else joined
                }
                .filter { availabilityFilter == Availability.All || it.isNearby }
                .let { list -> if (sorting == Sorting.Distance) list.sortedBy { it.distance ?: Float.MAX_VALUE } else list }
        }.distinctUntilChanged()

    override suspend fun getRootUnits(): com.dalronor.response.Result<List<DalronorUnit.RootUnit>> = getRootUnitsUseCase.execute()

    override fun getStatusLiveData(): LiveData<UnitController.Status> = ExportLiveData(unitControllerImplStatus.status)

    /**
     * The cast throws ClassCastException for an Openable that is not an IotUnit.
     */
    override fun openLiveData(openable: Openable, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>> =
        open(openable as IotUnit, cancellationSignal)

    override fun openAsLiveData(unitId: String, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>> {
        // Matches either unitId or id, which UnitParser sets to the actuator id when there is one.
        // An unknown id, or units not loaded yet, returns a LiveData already holding the failure.
        val unit = units.value?.firstOrNull { it.unitId == unitId || it.id == unitId }
            ?: return MutableLiveData(Response.fail(IllegalArgumentException("unknown unit $unitId")))
        return open(unit, cancellationSignal)
    }

    private fun open(unit: IotUnit, cancellationSignal: CancellationSignal): LiveData<Response<IotUnit, OpeningProgress>> {
        // Holding SearchingUnit from the start lets observers show progress before the coroutine
        // has run.
        val result = MutableLiveData<Response<IotUnit, OpeningProgress>>(Response.executing(OpeningProgress.SearchingUnit, unit))
        val job = scope.launch {
            // FindScanStep adds its outcome to this object, which is posted to the backend after
            // the step.
            val statistics = Statistics(values = emptyMap())
            val step = Kointainer.koin.get<FindScanStep> { parametersOf(unit, statistics) }
            // postValue is needed because the coroutine runs on the background dispatcher.
            val opened = step.execute { result.postValue(Response.executing(OpeningProgress.Connecting, unit)) }
            backendInterface.postStatistics(statistics)
            result.postValue(
                when {
                    // The cancellation signal is checked first, so it decides the answer even when
                    // the step succeeded.
                    cancellationSignal.cancellation.isCancelled() -> Response.fail(IllegalStateException("cancelled"))
                    opened is com.dalronor.response.Result.Error -> Response.fail(Exception(opened.throwable))
                    else -> Response.success(unit)
                }
            )
        }
        // A job cancelled before its final postValue leaves the LiveData at its last progress
        // value.
        cancellationSignal.cancellation.onCancelled { job.cancel() }
        androidCancellation.onCancelled { job.cancel() }
        return result
    }
}
