/*
 * Turns the user status into a ready flag and switches on it. distinctUntilChanged keeps repeated
 * Ready statuses from restarting the read. While the user is not ready, the switch goes to a
 * LiveData that never emits, so observers keep the last value shown.
 */
package com.dalronor.spaces.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.UserManager

/**
 * Both dependencies are used only to build spaces and are not kept as fields.
 */
class SpacesOverviewViewModel(spacesDataSource: SpacesDataSource, userManager: UserManager) : ViewModel() {

    /** Read while the screen observes it, anew each time a user is ready (the SDK refuses a read before that). */
    val spaces: LiveData<Result<List<Space>>> = userManager.statusLiveData.map { it == UserManager.Status.Ready }.distinctUntilChanged()
        .switchMap { ready -> if (ready) spacesDataSource.spaces().asLiveData() else MutableLiveData() }
}
