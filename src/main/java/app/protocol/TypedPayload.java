package app.protocol;

/**
 * Immutable ProtocolMessage holding a MessageType, an optional Integer tag and a byte payload. The
 * tag is boxed so that it can be null.
 */
public class TypedPayload extends ProtocolMessage {
   private final MessageType type;
   private final Integer tag;
   private final byte[] payload;

   public TypedPayload(MessageType type, Integer tag, byte[] payload) {
      this.type = type;
      this.tag = tag;
      this.payload = payload;
   }

   public TypedPayload(MessageType type, byte[] payload) {
      // Untagged payloads delegate with a null tag, so getTag returns null for them.
      this(type, null, payload);
   }

   public byte[] getPayload() {
      return this.payload;
   }

   public MessageType getType() {
      return this.type;
   }

   public Integer getTag() {
      return this.tag;
   }
}
