/*
 * Serializable wrapper for a millisecond offset that toDate turns into a java.util.Date.
 */
package app.protocol;

import java.io.Serializable;
import java.util.Date;

public class ProtocolTimestamp implements Serializable {
   private final long offsetMillis;

   public ProtocolTimestamp(long offsetMillis) {
      this.offsetMillis = offsetMillis;
   }

   public long getOffsetMillis() {
      return this.offsetMillis;
   }

   public Date toDate() {
      // Adds the fixed 946684800000 ms offset; for example, offsetMillis 1000 gives
      // Date(946684801000).
      return new Date(this.offsetMillis + 946684800000L);
   }
}
