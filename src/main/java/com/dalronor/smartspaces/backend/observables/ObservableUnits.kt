/*
 * For each non-null auth token, starts two fetches of the units: one through the cache call and
 * one through the network call, both unpacked from JSON:API. A mediator merges the two into one
 * observable, and a new token replaces both sources.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.Cancellation
import com.dalronor.observable.MediatorObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.units.BeUnit
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.unpackJsonApi

/**
 * The units of the logged-in user: for each token first the cached answer (if any), then the
 * server's.
 */
class ObservableUnits(
    private val cancellation: Cancellation,
    observableAuthToken: ObservableAuthToken,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory,
    private val restApi: RestApi
) {
    val units: ObservableData<Response<List<BeUnit>, Void>> = observableAuthToken.switchNotNull {
        val fromCache: ObservableData<Response<List<BeUnit>, Void>> =
            observableRetrofitCallFactory.enqueueNoCacheCall(restApi.unitsFromCache()).unpackJsonApi()
        val fromNetwork: ObservableData<Response<List<BeUnit>, Void>> =
            observableRetrofitCallFactory.enqueueCall(restApi.unitsFromNetwork()).unpackJsonApi()
        MediatorObservableData<Response<List<BeUnit>, Void>>().apply {
            // A cached list is shown until the server's answer arrives; a cache miss is not shown.
            addSource(fromCache) {
                // A network SUCCESS that arrived first is not overwritten by the cached list.
                if (it.status == Response.Status.SUCCESS && value?.status != Response.Status.SUCCESS) value = it
            }
            addSource(fromNetwork) {
                // Once something is shown, network EXECUTING is skipped, so the cached list stays
                // visible; any network SUCCESS or FAIL replaces it. For example, cache SUCCESS,
                // then network EXECUTING, then network FAIL shows SUCCESS and then FAIL.
                if (it.status != Response.Status.EXECUTING || value == null) value = it
            }
        }
    }
}
