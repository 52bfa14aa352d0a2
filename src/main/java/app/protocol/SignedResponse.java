/*
 * Response exposing a byte array, data4; the protected constructor leaves it null.
 */
package app.protocol;

public class SignedResponse extends BaseResponse {
   private byte[] data4;

   public byte[] getData4() {
      return this.data4;
   }

   protected SignedResponse() {
      super(null, null);
   }
}
