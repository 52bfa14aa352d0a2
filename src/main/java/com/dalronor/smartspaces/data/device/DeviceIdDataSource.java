/*
 * Holds this device's id, which callers can read, store or clear.
 */
package com.dalronor.smartspaces.data.device;

import androidx.annotation.Nullable;

/**
 * Java, so Kotlin callers may read the id both as {@code deviceId} and {@code getDeviceId()}.
 */
public interface DeviceIdDataSource {

    /**
     * Null until an id is put.
     */
    @Nullable
    String getDeviceId();

    void putDeviceId(String deviceId);

    void clear();
}
