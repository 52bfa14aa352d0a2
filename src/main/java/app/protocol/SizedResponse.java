/*
 * Response exposing int size and offset, both left at 0 by the protected constructor.
 */
package app.protocol;

public class SizedResponse extends BaseResponse {
   private int size;
   private int offset;

   public int getSize() {
      return this.size;
   }

   public int getOffset() {
      return this.offset;
   }

   protected SizedResponse() {
      super(null, null);
   }
}
