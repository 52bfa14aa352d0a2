/*
 * Response handing false and its raw bytes to BaseResponse.
 */
package app.protocol;

public class RawResponse extends BaseResponse {
   public RawResponse(byte[] data) {
      super(false, data);
   }
}
