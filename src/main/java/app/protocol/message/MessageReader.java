/*
 * Decodes a byte blob into protocol messages: the blob is split into typed frames, each frame is
 * decoded by a codec chosen from its type, and the decoded messages are handed to a callback.
 * Frame lists and symmetric containers are unwrapped recursively, and a container's payload is
 * read as one more typed attribute. The codec for container frames is built once in the
 * constructor from the optional key and is shared by every call.
 */
package app.protocol.message;

import app.protocol.FrameList;
import app.protocol.MessageType;
import app.protocol.ProtocolMessage;
import app.protocol.TypedPayload;

import app.crypt.symmetric.AlternativeCodec;
import app.crypt.symmetric.AttributeListCodec;
import app.crypt.symmetric.BlobCodec;
import app.crypt.symmetric.Codec;
import app.crypt.symmetric.HeaderCodec;
import app.crypt.symmetric.MessageParser;
import app.crypt.symmetric.PrimitiveReader;
import app.crypt.symmetric.RawDataCodec;
import app.crypt.symmetric.ResponseDecoder;
import app.crypt.symmetric.SymmetricContainer;
import app.crypt.symmetric.SymmetricContainerCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalsalix.mc.tlcp.ProtocolException;

import functional.Callback;

import keys.CryptKey;

public class MessageReader {

  /* PUBLIC */

  public MessageReader(CryptKey storageKey, int protocolVersion) {
    // Without a key, container frames are only decoded raw; with one, the symmetric codec and the
    // raw codec are combined in an AlternativeCodec.
    RawDataCodec rawCodec = new RawDataCodec(MessageType.CryptContainer);

    if (storageKey != null) {
      SymmetricContainerCodec codec = new SymmetricContainerCodec(storageKey, protocolVersion);
      decoder = new AlternativeCodec<ProtocolMessage>(codec, rawCodec);
    } else {
      decoder = rawCodec;
    }
  }

  // Processes the given list of typed payloads.
  private void processMessages(List<TypedPayload> payloads, Callback<ParsedMessage, Boolean, RuntimeException> handler) {
    try {
      for (TypedPayload payload : payloads) {
        // Shadows the field; for CryptContainer it is that same shared codec.
        Codec<? extends ProtocolMessage> decoder = createDecoder(payload.getType());
        if (decoder == null)
          continue;

        ByteArrayInputStream stream = new ByteArrayInputStream(payload.getPayload());
        final ProtocolMessage message = decoder.read(stream);

        // Nested frames go through the same handler, recursively.
        if (message instanceof FrameList) {
          processMessages(((FrameList)message).getFrames(), handler);
        }

        if (message instanceof SymmetricContainer) {
          SymmetricContainer container = (SymmetricContainer)message;

          TypedPayload decrypted;
          try {
            decrypted = AttributeListCodec.readAttribute(new PrimitiveReader(new ByteArrayInputStream(container.getPayload())));
          } catch (Exception e) {
            // The reader does not declare IOException, so it is caught as Exception.
            if (e instanceof IOException)
              throw new ProtocolException(28);
            throw e;
          }

          // The unwrapped attribute is decoded like any other frame, so containers may nest.
          processMessages(Arrays.asList(decrypted), handler);
        } else {
          ParsedMessage parsed = new ParsedMessage(message);
          // A false result stops this loop only, not an enclosing recursive call.
          if (Boolean.FALSE.equals(handler.invoke(parsed)))
            break;
        }
      }
    } catch (Throwable e) {
      // Checked exceptions from decoding escape unchanged without a throws clause.
      throw sneakyThrow(e);
    }
  }

  private Codec<? extends ProtocolMessage> createDecoder(MessageType type) {
    switch (type) {
      case PublicState:   return new HeaderCodec();
      case SessionNonce:  return new BlobCodec();
      case Message:       return new AttributeListCodec();
      case Response:      return new ResponseDecoder();

      // CryptContainers use the previously created decoder.
      case CryptContainer: return decoder;

      // A null type fails earlier, with NullPointerException, at the switch.
      default:
        // Message of other type; cannot handle.
        throw new UnsupportedOperationException();
    }
  }

  private List<ProtocolMessage> collectMessages(FrameList frames) {
    final List<ProtocolMessage> messages = new ArrayList<ProtocolMessage>(frames.getFrames().size());
    processMessages(frames.getFrames(), new Callback<ParsedMessage, Boolean, RuntimeException>() {
      @Override
      public Boolean invoke(ParsedMessage parsed) {
        if (parsed.getMessage() != null)
          messages.add(parsed.getMessage());
        // Always true, so every frame is visited; null messages are skipped above.
        return Boolean.TRUE;
      }
    });
    return messages;
  }

  public List<ProtocolMessage> parseMessages(byte[] blob) {
    return collectMessages(MessageParser.parse(blob, new AttributeListCodec()));
  }

  /* PRIVATE */

  // Rethrows the given throwable unchanged, without declaring checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original object is thrown; the return type only lets callers
    // write throw sneakyThrow(e).
    throw (T) thrown;
  }

  private final Codec<? extends ProtocolMessage> decoder;
}
