/*
 * BaseResponse subtype with no fields, built with null super arguments.
 */
package app.protocol;

public class EmptyResponse extends BaseResponse {
   protected EmptyResponse() {
      super(null, null);
   }
}
