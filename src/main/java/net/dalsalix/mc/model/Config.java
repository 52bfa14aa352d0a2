/*
 * Holds one Date, which is null after the empty constructor and has no setter.
 */
package net.dalsalix.mc.model;

import java.util.Date;

/** The server's configuration; now is the server time. */
public class Config {
    private Date now;

    public Config() {
    }

    public Config(Date now) {
        this.now = now;
    }

    public Date getNow() {
        return now;
    }
}
