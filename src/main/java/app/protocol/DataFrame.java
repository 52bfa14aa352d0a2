/*
 * ProtocolMessage that only wraps a byte array, kept as passed in.
 */
package app.protocol;

public class DataFrame extends ProtocolMessage {
   private final byte[] data;

   public byte[] getData() {
      return this.data;
   }

   public DataFrame(byte[] data) {
      this.data = data;
   }
}
