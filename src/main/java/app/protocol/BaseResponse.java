/*
 * A message with an optional flag and a data array. CommandProtocolManager.encodeCommand writes
 * the flag as one byte, 1 only for TRUE, then the sized data.
 */
package app.protocol;

public class BaseResponse extends ProtocolMessage {
   private final Boolean flag;
   private final byte[] data;

   public byte[] getData() {
      return this.data;
   }

   public Boolean getFlag() {
      return this.flag;
   }

   /**
    * Flag is boxed and may be null; protected subclass constructors pass null for both.
    */
   public BaseResponse(Boolean flag, byte[] data) {
      this.flag = flag;
      this.data = data;
   }
}
