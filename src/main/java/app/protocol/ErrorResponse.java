package app.protocol;

public class ErrorResponse extends Response2 {
   /**
    * Base flag and data are both null.
    */
   protected ErrorResponse() {
      super((Boolean)null, (byte[])null);
   }
}
