/*
 * ProtocolMessage pairing a MessageType with a byte array; both are set in the constructor and
 * have no setters.
 */
package app.protocol;

public class TypedFrame extends ProtocolMessage {
   private MessageType type;
   private byte[] data;

   public byte[] getData() {
      return this.data;
   }

   public MessageType getType() {
      return this.type;
   }

   public TypedFrame(MessageType type, byte[] data) {
      this.type = type;
      this.data = data;
   }
}
