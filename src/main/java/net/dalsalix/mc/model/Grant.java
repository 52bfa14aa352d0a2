/*
 * Links a grant id to the Lock it is bound to; both are null after the empty constructor.
 */
package net.dalsalix.mc.model;

/** A user's grant on a lock. */
public class Grant {
    private String id;
    private Lock boundLock;

    public Grant() {
    }

    public Grant(String id, Lock boundLock) {
        this.id = id;
        this.boundLock = boundLock;
    }

    public String getId() {
        return id;
    }

    public Lock getBoundLock() {
        return boundLock;
    }
}
