package com.dalronor.spaces.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dalronor.response.Result

class SpacesOverviewViewModel(spacesDataSource: SpacesDataSource) : ViewModel() {

    /** Read while the screen observes it. */
    val spaces: LiveData<Result<List<Space>>> = spacesDataSource.spaces().asLiveData()
}
