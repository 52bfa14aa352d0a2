package app.protocol;

public class EmptyResponse extends Response2 {
   /**
    * Base flag and data are both null.
    */
   protected EmptyResponse() {
      super((Boolean)null, (byte[])null);
   }
}
