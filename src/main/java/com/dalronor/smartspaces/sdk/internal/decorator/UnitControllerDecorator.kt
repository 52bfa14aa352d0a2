/*
 * Presents a fixed UnitController object whose work goes to a replaceable inner controller held by
 * AbstractDecorator. Flow and suspend members call instance() directly, while the LiveData members
 * go through nullValueOnSwap. swap(koin) takes the replacement from the given Koin container.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import androidx.lifecycle.LiveData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.unit.DalronorUnit
import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.CancellationSignal
import com.dalronor.smartspaces.sdk.OpeningProgress
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.Openable
import kotlinx.coroutines.flow.Flow
import org.koin.core.Koin

internal class UnitControllerDecorator(first: UnitController) : AbstractDecorator<UnitController>(first), UnitController {

    /**
     * instance() is read at call time, so a Flow obtained before a swap still belongs to the
     * controller that was current then.
     */
    override fun getUnits(availabilityFilter: Availability, sorting: Sorting, type: IotUnit.Type): Flow<List<IotUnit>> =
        instance().getUnits(availabilityFilter, sorting, type)

    override suspend fun getRootUnits(): Result<List<DalronorUnit.RootUnit>> = instance().getRootUnits()

    override fun openLiveData(
        openable: Openable,
        cancellationSignal: CancellationSignal
    ): LiveData<Response<IotUnit, OpeningProgress>> = nullValueOnSwap { it.openLiveData(openable, cancellationSignal) }

    override fun openAsLiveData(
        unitId: String,
        cancellationSignal: CancellationSignal
    ): LiveData<Response<IotUnit, OpeningProgress>> = nullValueOnSwap { it.openAsLiveData(unitId, cancellationSignal) }

    override fun getStatusLiveData(): LiveData<UnitController.Status> = nullValueOnSwap { it.getStatusLiveData() }

    /**
     * The new inner controller is whatever the given container resolves for UnitController.
     */
    override fun swap(koin: Koin) = swap(koin.get<UnitController>())
}
