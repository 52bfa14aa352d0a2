// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): a lock the device holds a key for.
package de.baimos.blueid.sdk.api;

import de.baimos.blueid.sdk.api.exceptions.AuthorizationException;
import de.baimos.blueid.sdk.api.response.AuthorizationStatus;

public class SecuredObject {
    private final Lock lock;

    SecuredObject(Lock lock) {
        this.lock = lock;
    }

    public String getId() {
        return lock.id;
    }

    public Command getCommandById(String id) {
        return "tokn".equals(id) || "time".equals(id) ? new Command(id) : null;
    }

    public Channel getChannelForCommand(String channel, Command command) {
        return "btlespp".equals(channel) ? new Channel(channel) : null;
    }

    Lock lock() {
        return lock;
    }

    /**
     * The lock: opens ("tokn") only while its clock is set; "time" sets it. A low battery shows in
     * the response code.
     */
    public static final class Lock {
        final String id;
        private boolean clockSet;
        private final boolean lowBattery;
        private int openings;

        public Lock(String id, boolean clockSet, boolean lowBattery) {
            this.id = id;
            this.clockSet = clockSet;
            this.lowBattery = lowBattery;
        }

        public synchronized int openings() {
            return openings;
        }

        synchronized CommandExecutionResponse execute(String command) throws AuthorizationException {
            if ("time".equals(command)) {
                clockSet = true;
                return new CommandExecutionResponse(0x00);
            }
            if (!clockSet) throw new AuthorizationException(AuthorizationStatus.TICKET_NOT_VALID_YET);
            openings++;
            return new CommandExecutionResponse(lowBattery ? 0x80 : 0x00);
        }
    }
}
