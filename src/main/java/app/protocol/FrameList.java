/*
 * ProtocolMessage wrapping a list of TypedPayload frames; the getter returns the very list passed
 * in.
 */
package app.protocol;

import java.util.List;

public class FrameList extends ProtocolMessage {
   private final List<TypedPayload> frames;

   public List<TypedPayload> getFrames() {
      return this.frames;
   }

   public FrameList(List<TypedPayload> frames) {
      this.frames = frames;
   }
}
