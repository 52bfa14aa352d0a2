/*
 * Tracks the server's clock as an offset from local time; current pairs the local time with that
 * offset.
 */
package clock;

import java.util.Date;

import net.dalsalix.mc.model.ServerClockTime;

/** The local clock corrected by the server's time. */
public class ClockProvider {
    /**
     * Null until updateFromServer runs, so current carries no offset before then.
     */
    private Long serverOffset;

    public synchronized void updateFromServer(Date serverNow) {
        // Stores server minus local milliseconds, so a server 5000 ms ahead stores 5000.
        serverOffset = serverNow.getTime() - System.currentTimeMillis();
    }

    public synchronized ServerClockTime current() {
        return new ServerClockTime(new Date(), serverOffset);
    }
}
