/*
 * Reports logged in for Ready or Initializing status; null gives false.
 */
package com.dalronor.core

import com.dalronor.smartspaces.sdk.UserManager

fun UserManager.isUserLoggedIn(): Boolean =
    statusLiveData.value.let {
        it == UserManager.Status.Ready || it == UserManager.Status.Initializing
    }
