/*
 * Holds one lock id, fixed at construction, with no other state.
 */
package com.zallevo.mobile.model;

/** A lock seen over BLE. */
public class BleLock {
    private final String lockId;

    public BleLock(String lockId) {
        this.lockId = lockId;
    }

    public String getLockId() {
        return lockId;
    }
}
