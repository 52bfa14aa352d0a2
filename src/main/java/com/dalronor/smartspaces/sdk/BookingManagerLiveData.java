/*
 * Keeps getMyBookingsLiveData in a Java interface that BookingManager extends, with a list of the
 * sdk.model Booking as data.
 */
package com.dalronor.smartspaces.sdk;

import androidx.lifecycle.LiveData;

import com.dalronor.response.Response;
import com.dalronor.smartspaces.sdk.model.Booking;

import java.util.List;

/**
 * The user's bookings as LiveData; Java, so it reads as {@code myBookingsLiveData} too.
 */
public interface BookingManagerLiveData {
    LiveData<Response<List<Booking>, Void>> getMyBookingsLiveData();
}
