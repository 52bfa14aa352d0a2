/*
 * Holder for a byte array and int flags, with no setters. The no-argument constructor leaves them
 * as null and 0.
 */
package app.protocol;

public class Frame {
   private byte[] data;
   private int flags;

   public Frame() {
   }

   public Frame(byte[] data, int flags) {
      this.data = data;
      this.flags = flags;
   }

   public byte[] getData() {
      return this.data;
   }

   public int getFlags() {
      return this.flags;
   }
}
