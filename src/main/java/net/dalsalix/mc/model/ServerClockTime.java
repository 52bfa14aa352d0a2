/*
 * Adds the stored offset in milliseconds to the local time, e.g. local 1000 ms with offset 250
 * gives 1250 ms; with no offset, the local Date object itself is returned.
 */
package net.dalsalix.mc.model;

import java.util.Date;

/** The best known server time: local time corrected by the last offset the server gave. */
public class ServerClockTime {
    private final Date localTime;
    private final Long serverOffset;

    public ServerClockTime(Date localTime, Long serverOffset) {
        this.localTime = localTime;
        this.serverOffset = serverOffset;
    }

    public Date getBestTime() {
        return serverOffset == null ? localTime : new Date(localTime.getTime() + serverOffset);
    }
}
