/*
 * Pairs a MeasurementRecord with the ServerClockTime at which it was queried. Both are set once in
 * the constructor and returned as given, with no null checks.
 */
package com.zallevo.mobile.model;

import app.protocol.MeasurementRecord;

import net.dalsalix.mc.model.ServerClockTime;

public class PublicStateInfo {
    private final MeasurementRecord publicState;
    private final ServerClockTime queriedAt;

    public PublicStateInfo(MeasurementRecord publicState,
                           ServerClockTime queriedAt) {
        this.publicState = publicState;
        this.queriedAt = queriedAt;
    }

    public MeasurementRecord getPublicState() {
        return this.publicState;
    }

    public ServerClockTime getQueriedAt() {
        return this.queriedAt;
    }


}
