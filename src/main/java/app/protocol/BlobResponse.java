/*
 * Response exposing a byte array, data3; the protected constructor leaves it null.
 */
package app.protocol;

public class BlobResponse extends BaseResponse {
   private byte[] data3;

   public byte[] getData3() {
      return this.data3;
   }

   protected BlobResponse() {
      super(null, null);
   }
}
