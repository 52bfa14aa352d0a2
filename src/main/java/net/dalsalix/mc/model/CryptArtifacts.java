/*
 * Carries a key's crypt material between the server and this device. id, lockId, grantId,
 * validBefore and now are fixed once built; key, mobileArtifacts, serverItems, rclSerialNumber and
 * revocationList can be replaced through setters. The byte arrays are stored and returned as the
 * same objects, so a change to an array is seen by every holder.
 */
package net.dalsalix.mc.model;

import java.util.Date;

/**
 * What a mobile needs to open a lock: its key and artifacts, valid before validBefore (a server
 * date string), with the lock's revocation list; now is the server time of the reply.
 */
public class CryptArtifacts {
    private String id;
    private String lockId;
    private String grantId;
    private byte[] key;
    private byte[] mobileArtifacts;
    private byte[] serverItems;
    /**
     * Kept as the server's string; nothing here parses it into a date.
     */
    private String validBefore;
    /**
     * The serial number that goes with revocationList; 0 after the empty constructor.
     */
    private long rclSerialNumber;
    private byte[] revocationList;
    private Date now;

    public CryptArtifacts() {
    }

    public CryptArtifacts(String id, String lockId, String grantId, byte[] key, byte[] mobileArtifacts, byte[] serverItems, String validBefore, long rclSerialNumber, byte[] revocationList, Date now) {
        this.id = id;
        this.lockId = lockId;
        this.grantId = grantId;
        this.key = key;
        this.mobileArtifacts = mobileArtifacts;
        this.serverItems = serverItems;
        this.validBefore = validBefore;
        this.rclSerialNumber = rclSerialNumber;
        this.revocationList = revocationList;
        this.now = now;
    }

    public String getId() {
        return id;
    }

    public String getLockId() {
        return lockId;
    }

    public String getGrantId() {
        return grantId;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getMobileArtifacts() {
        return mobileArtifacts;
    }

    public void setMobileArtifacts(byte[] mobileArtifacts) {
        this.mobileArtifacts = mobileArtifacts;
    }

    public byte[] getServerItems() {
        return serverItems;
    }

    public void setServerItems(byte[] serverItems) {
        this.serverItems = serverItems;
    }

    public String getValidBefore() {
        return validBefore;
    }

    public long getRclSerialNumber() {
        return rclSerialNumber;
    }

    public void setRclSerialNumber(long rclSerialNumber) {
        this.rclSerialNumber = rclSerialNumber;
    }

    public byte[] getRevocationList() {
        return revocationList;
    }

    public void setRevocationList(byte[] revocationList) {
        this.revocationList = revocationList;
    }

    public Date getNow() {
        return now;
    }
}
