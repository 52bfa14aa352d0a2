/*
 * BaseResponse subtype with no fields, built with null super arguments.
 */
package app.protocol;

public class ErrorResponse extends BaseResponse {
   protected ErrorResponse() {
      super(null, null);
   }
}
