/*
 * Declares the two LiveData streams that UserManager exposes: the login Status, and a Response
 * carrying the User.
 */
package com.dalronor.smartspaces.sdk;

import androidx.lifecycle.LiveData;

import com.dalronor.response.Response;
import com.dalronor.smartspaces.sdk.model.User;

/**
 * The LiveData members of {@link UserManager}. Java, so Kotlin callers may read them both as
 * {@code statusLiveData} and {@code getStatusLiveData()}.
 */
public interface UserManagerLiveData {
    LiveData<UserManager.Status> getStatusLiveData();

    LiveData<Response<User, Void>> getUserLiveData();
}
