/*
 * Response with no fields of its own; the nested Entries holds a list of ConfigEntry records
 * passed to its constructor.
 */
package app.protocol;

import java.util.List;

public class EntryListResponse extends BaseResponse {
   protected EntryListResponse() {
      super(null, null);
   }

   public static class Entries {
      private final List<ConfigEntry> entries;

      public Entries(int count, List<ConfigEntry> entries) {
         this.entries = entries;
      }
   }
}
