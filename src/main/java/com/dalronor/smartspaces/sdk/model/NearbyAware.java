/*
 * Declares the single nearby check, which IotUnit answers from its distance.
 */
package com.dalronor.smartspaces.sdk.model;

/**
 * Java, so Kotlin callers may read it both as {@code isNearby} and {@code isNearby()}.
 */
public interface NearbyAware {
    boolean isNearby();
}
