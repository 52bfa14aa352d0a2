package app.protocol;

public class RawResponse extends Response2 {
   /**
    * Flag is always false; data is kept as given.
    */
   public RawResponse(byte[] data) {
      super(false, data);
   }
}
