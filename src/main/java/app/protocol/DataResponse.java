/*
 * Abstract base for responses exposing length, count and data2. The constructor sets none of
 * these, so they start as 0, 0 and null.
 */
package app.protocol;

public abstract class DataResponse extends BaseResponse {
   private int length;
   private int count;
   private byte[] data2;

   public int getCount() {
      return this.count;
   }

   public byte[] getData2() {
      return this.data2;
   }

   public int getLength() {
      return this.length;
   }

   protected DataResponse() {
      super(null, null);
   }
}
