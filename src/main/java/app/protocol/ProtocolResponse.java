package app.protocol;

public class ProtocolResponse extends Response2 {
   protected ProtocolResponse() {
      // Base flag and data are both null.
      super((Boolean)null, (byte[])null);
   }
}
