/*
 * Response exposing locked and ready flags, which the protected constructor leaves false. The
 * nested ItemList wraps a list of Item entries, and each Item is constructed from a byte array, a
 * Long and an Integer.
 */
package app.protocol;

import java.util.List;

public class ItemResponse extends BaseResponse {
   private boolean locked;
   private boolean ready;

   public boolean isReady() {
      return this.ready;
   }

   public boolean isLocked() {
      return this.locked;
   }

   protected ItemResponse() {
      super(null, null);
   }

   public static class ItemList {
      private List<ItemResponse.ItemList.Item> items;

      public ItemList(List<ItemResponse.ItemList.Item> items) {
         this.items = items;
      }

      public static class Item {
         public Item(byte[] data, Long timestamp, Integer sequence) {
         }
      }
   }
}
