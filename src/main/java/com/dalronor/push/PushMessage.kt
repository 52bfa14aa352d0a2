package com.dalronor.push

/**
 * Marker for the push messages handled by the Push Plugin.
 */
public interface PushMessage
