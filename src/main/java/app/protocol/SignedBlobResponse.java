/*
 * Response exposing a byte array, data5; the protected constructor leaves it null.
 */
package app.protocol;

public class SignedBlobResponse extends BaseResponse {
   private byte[] data5;

   public byte[] getData5() {
      return this.data5;
   }

   protected SignedBlobResponse() {
      super(null, null);
   }
}
