/*
 * Response that hands false and its byte data to BaseResponse. The nested FlagBlock pairs an
 * enabled flag with a byte array, both fixed at construction.
 */
package app.protocol;

public class FlagResponse extends BaseResponse {
   public FlagResponse(byte[] data) {
      super(false, data);
   }

   public static class FlagBlock {
      private final boolean enabled;
      private final byte[] data;

      public byte[] getData() {
         return this.data;
      }

      public boolean isEnabled() {
         return this.enabled;
      }

      public FlagBlock(boolean enabled, byte[] data) {
         this.enabled = enabled;
         this.data = data;
      }
   }
}
