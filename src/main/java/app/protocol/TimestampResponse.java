/*
 * Response exposing a ProtocolTimestamp, which the protected constructor leaves null.
 */
package app.protocol;

public class TimestampResponse extends BaseResponse {
   private ProtocolTimestamp timestamp;

   public ProtocolTimestamp getTimestamp() {
      return this.timestamp;
   }

   protected TimestampResponse() {
      super(null, null);
   }
}
