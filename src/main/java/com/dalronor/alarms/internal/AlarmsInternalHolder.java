/*
 * Declares an empty final class that cannot be subclassed and holds no state.
 */
package com.dalronor.alarms.internal;

public final class AlarmsInternalHolder {}
