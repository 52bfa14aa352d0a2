/*
 * Response with no fields; the nested Pair is constructed from two byte arrays.
 */
package app.protocol;

public class PairResponse extends BaseResponse {
   protected PairResponse() {
      super(null, null);
   }

   public static class Pair {
      public Pair(byte[] key0, byte[] key1) {
      }
   }
}
