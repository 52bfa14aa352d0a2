/*
 * Exposes the user's bookings as observable data, requesting restApi.myBookings() through the call
 * factory inside switchNotNull on the auth token observable and unpacking the JSON:API body into a
 * list. refreshMyBookings passes the same endpoint's call to the factory's refresh.
 */
package com.dalronor.smartspaces.backend.observables

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.BeBooking
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.RestApi
import com.dalronor.smartspaces.backend.transport.unpackJsonApi

class ObservableBookings(
    private val observableAuthToken: ObservableAuthToken,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory,
    private val restApi: RestApi
) {
    /**
     * Built once at construction; the primary-constructor properties it reads are already set by
     * then.
     */
    val bookings = initBookings()

    private fun initBookings(): ObservableData<Response<List<BeBooking>, Void>> =
        observableAuthToken.switchNotNull {
            observableRetrofitCallFactory.enqueueCall(restApi.myBookings()).unpackJsonApi()
        }

    fun refreshMyBookings() {
        observableRetrofitCallFactory.refresh(restApi.myBookings())
    }
}
