/*
 * Forwards every call straight to one MyRenzSdk method, passing arguments unchanged and keeping no
 * state or checks of its own.
 */
package com.dalronor.smartspaces.myrenz

import android.app.Application

import com.renz.myrenzbox.MyRenzSdk

import portal.PortalEnvironment

/**
 * Wrapper for MyRenz.
 */
object MyRenzWrapper {

    fun init(
        application: Application,
        apiKey: String
    ) {
        MyRenzSdk.e(application, apiKey)
    }

    fun isAuthenticated(): Boolean {
        return MyRenzSdk.g()
    }

    fun portalRemoveAuthentication() {
        MyRenzSdk.f()
    }

    fun usePortalEnvironment(portalEnvironment: PortalEnvironment, appCode: String?) {
        // appCode may be null and is passed on as given.
        MyRenzSdk.h(portalEnvironment, appCode)
    }
}
