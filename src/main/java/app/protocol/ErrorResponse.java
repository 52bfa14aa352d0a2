package app.protocol;

public class ErrorResponse extends BaseResponse {
   /**
    * Base flag and data are both null.
    */
   protected ErrorResponse() {
      super((Boolean)null, (byte[])null);
   }
}
