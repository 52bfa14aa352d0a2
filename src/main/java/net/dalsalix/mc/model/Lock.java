/*
 * Holds the physical lock id as a string, together with its LockType. Nothing here decodes the id,
 * so it stays in its encoded form.
 */
package net.dalsalix.mc.model;

/** A lock as the server knows it; physicalLockId is standard Base64. */
public class Lock {
    private String physicalLockId;
    private LockType lockType;

    public Lock() {
    }

    public Lock(String physicalLockId, LockType lockType) {
        this.physicalLockId = physicalLockId;
        this.lockType = lockType;
    }

    public String getPhysicalLockId() {
        return physicalLockId;
    }

    public LockType getLockType() {
        return lockType;
    }
}
