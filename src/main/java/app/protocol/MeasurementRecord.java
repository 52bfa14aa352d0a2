/*
 * ProtocolMessage record bundling raw data with a version, sequence, flags, a ProtocolTimestamp, a
 * validity flag, an expiry and a list of Measurement values. All of these are set in the
 * constructor and read through getters. valid and expiry are boxed and may be null.
 */
package app.protocol;

import java.util.List;

public class MeasurementRecord extends ProtocolMessage {
   private final byte[] data;
   private int sequence;
   private final List<Measurement> measurements;

   public byte[] getData() {
      return this.data;
   }

   public int getSequence() {
      return this.sequence;
   }

   public List<Measurement> getMeasurements() {
      return this.measurements;
   }

   private int flags;
   private ProtocolTimestamp timestamp;
   private final int version;

   public int getFlags() {
      return this.flags;
   }

   public ProtocolTimestamp getTimestamp() {
      return this.timestamp;
   }

   public int getVersion() {
      return this.version;
   }

   public Long getExpiry() {
      return this.expiry;
   }

   /**
    * Returns a Boolean, so a caller that unboxes a null result into a boolean gets a
    * NullPointerException.
    */
   public Boolean isValid() {
      return this.valid;
   }

   private Long expiry;
   private Boolean valid;

   /**
    * The eight kept values, data through measurements, are stored as given with no copying or
    * validation.
    */
   public MeasurementRecord(byte[] data, int version, int sequence, int flags, ProtocolTimestamp timestamp, Boolean valid, Long expiry, List<Measurement> measurements, Integer pidx, String cname, Long cexpiry, String cnonce, String cpart1, String csignature, String cpart2) {
      this.data = data;
      this.version = version;
      this.sequence = sequence;
      this.flags = flags;
      this.timestamp = timestamp;
      this.valid = valid;
      this.expiry = expiry;
      this.measurements = measurements;
   }
}
