/*
 * Carries a revocation list's bytes and its serial number as set at construction. The array is
 * returned as stored, not copied.
 */
package net.dalsalix.mc.model;

/** A lock's revocation list and its serial number. */
public class RevocationListDto {
    private byte[] rcl;
    private long rclSerialNo;

    public RevocationListDto() {
    }

    public RevocationListDto(byte[] rcl, long rclSerialNo) {
        this.rcl = rcl;
        this.rclSerialNo = rclSerialNo;
    }

    public byte[] getRcl() {
        return rcl;
    }

    public long getRclSerialNo() {
        return rclSerialNo;
    }
}
