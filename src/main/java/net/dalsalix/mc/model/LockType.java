/*
 * Holds only the kind's name, which is null after the empty constructor.
 */
package net.dalsalix.mc.model;

/** The kind of a lock. */
public class LockType {
    private String name;

    public LockType() {
    }

    public LockType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
