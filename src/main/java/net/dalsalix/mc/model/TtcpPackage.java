/*
 * Carries one record from lock to server as a key id, a date, a type string and raw data; the
 * no-argument constructor leaves every field null, and there are no setters.
 */
package net.dalsalix.mc.model;

import java.util.Date;

/** A pass-through record from a lock, sent on to the server. */
public class TtcpPackage {
    private String keyId;
    private Date date;
    private String type;
    private byte[] data;

    public TtcpPackage() {
    }

    public TtcpPackage(String keyId, Date date, String type, byte[] data) {
        this.keyId = keyId;
        this.date = date;
        this.type = type;
        this.data = data;
    }

    public String getKeyId() {
        return keyId;
    }

    public Date getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
