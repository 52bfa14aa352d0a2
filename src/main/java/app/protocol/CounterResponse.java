/*
 * Response whose constructor hands false and the byte data to BaseResponse and keeps a nullable
 * Integer counter. The nested Block simply wraps one byte array given at construction.
 */
package app.protocol;

public class CounterResponse extends BaseResponse {
   private final Integer counter;

   public Integer getCounter() {
      return this.counter;
   }

   public CounterResponse(byte[] data, Integer counter) {
      super(false, data);
      this.counter = counter;
   }

   public static class Block {
      private final byte[] data;

      public byte[] getData() {
         return this.data;
      }

      public Block(byte[] data) {
         this.data = data;
      }
   }
}
