/*
 * ProtocolMessage carrying one SecurityLevel, which the constructor accepts even when null.
 * SecurityLevel has a private constructor, so callers can only use the ONE, TWO and THREE
 * constants and compare them by identity or through getValue. The static block runs before these
 * constants are assigned.
 */
package app.protocol;

public class LevelResponse extends ProtocolMessage {
   private final LevelResponse.SecurityLevel level;

   public LevelResponse.SecurityLevel getLevel() {
      return this.level;
   }

   public LevelResponse(LevelResponse.SecurityLevel level) {
      this.level = level;
   }

   public static class SecurityLevel {
      private final int value;

      static {
         // Level 0 is created but not kept
         new LevelResponse.SecurityLevel(0);
      }

      /**
       * These three are the only retained instances, so == comparison works for any level taken
       * from them.
       */
      public static final LevelResponse.SecurityLevel ONE = new LevelResponse.SecurityLevel(1);
      public static final LevelResponse.SecurityLevel TWO = new LevelResponse.SecurityLevel(2);
      public static final LevelResponse.SecurityLevel THREE = new LevelResponse.SecurityLevel(3);

      public int getValue() {
         return this.value;
      }

      private SecurityLevel(int value) {
         this.value = value;
      }
   }
}
