/*
 * ProtocolMessage keeping an int kind and a value typed only as Object, so readers must cast value
 * themselves.
 */
package app.protocol;

public class KeyedFrame extends ProtocolMessage {
   private final int kind;
   private final Object value;

   public Object getValue() {
      return this.value;
   }

   public int getKind() {
      return this.kind;
   }

   public KeyedFrame(int kind, byte[] frameData, Object value) {
      this.kind = kind;
      this.value = value;
   }
}
