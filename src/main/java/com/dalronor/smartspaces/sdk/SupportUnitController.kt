/*
 * Lets callers observe units of one type, filtered by availability and sorted, as LiveData
 * wrapping a Response.
 */
package com.dalronor.smartspaces.sdk

import androidx.lifecycle.LiveData

import com.dalronor.response.Response
import com.dalronor.smartspaces.sdk.model.IotUnit

interface SupportUnitController {

    fun getUnitsLiveData(
        availability: Availability,
        sorting: Sorting,
        type: IotUnit.Type
    ): LiveData<Response<List<IotUnit>, Void?>>

}
