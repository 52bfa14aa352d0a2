/*
 * An immutable request body. knownRclSerialNo is a boxed Long, so it may be null, unlike the
 * primitive serial numbers in the other models. replacing may also be null, and a ReplacementInfo
 * carries only the old id.
 */
package net.dalsalix.mc.model;

/** Asks the server for a key's crypt artifacts, naming the ones it replaces. */
public class KeyRequest {
    private final String keyId;
    private final Long knownRclSerialNo;
    private final ReplacementInfo replacing;

    public KeyRequest(String keyId, Long knownRclSerialNo, ReplacementInfo replacing) {
        this.keyId = keyId;
        this.knownRclSerialNo = knownRclSerialNo;
        this.replacing = replacing;
    }

    public String getKeyId() {
        return keyId;
    }

    public Long getKnownRclSerialNo() {
        return knownRclSerialNo;
    }

    public ReplacementInfo getReplacing() {
        return replacing;
    }

    public static class ReplacementInfo {
        private final String oldId;

        public ReplacementInfo(String oldId) {
            this.oldId = oldId;
        }

        public String getOldId() {
            return oldId;
        }
    }
}
