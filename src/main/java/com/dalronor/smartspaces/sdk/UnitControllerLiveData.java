/*
 * Keeps getStatusLiveData in a Java interface that UnitController extends.
 */
package com.dalronor.smartspaces.sdk;

import androidx.lifecycle.LiveData;

/**
 * The LiveData member of {@link UnitController}; Java, so it reads as {@code statusLiveData} too.
 */
public interface UnitControllerLiveData {
    LiveData<UnitController.Status> getStatusLiveData();
}
