/*
 * BaseResponse subtype with no fields, built with null super arguments.
 */
package app.protocol;

public class ProtocolResponse extends BaseResponse {
   protected ProtocolResponse() {
      super(null, null);
   }
}
