/*
 * Exposes the current user's settings as observable data built from the auth token observable.
 * Inside `switchNotNull`, each evaluation enqueues the REST `user()` call through the call
 * factory, and that call's response is what `userSettings` carries.
 */
package com.dalronor.smartspaces.backend.observables

import com.github.jasminb.jsonapi.JSONAPIDocument
import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.transport.ObservableRetrofitCallFactory
import com.dalronor.smartspaces.backend.transport.RestApi

class ObservableUserSettings(
    private val observableAuthToken: ObservableAuthToken,
    private val observableRetrofitCallFactory: ObservableRetrofitCallFactory,
    private val restApi: RestApi
) {

    /**
     * This is assigned when the object is constructed. It reads the constructor properties, which
     * are already set by then.
     */
    val userSettings: ObservableData<Response<JSONAPIDocument<User>, Void>> = initUserSettingsApiCall()

    private fun initUserSettingsApiCall(): ObservableData<Response<JSONAPIDocument<User>, Void>> =
        observableAuthToken.switchNotNull {
            observableRetrofitCallFactory.enqueueCall(restApi.user())
        }
}
