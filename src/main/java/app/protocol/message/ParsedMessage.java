/*
 * Wraps one decoded protocol message, possibly null, for the reader's callback; it is set once and
 * never changed.
 */
package app.protocol.message;

import app.protocol.ProtocolMessage;

public class ParsedMessage {

  /* PUBLIC */

  public ParsedMessage(ProtocolMessage message) {
    this.message = message;
  }

  public ProtocolMessage getMessage() {
    return message;
  }

  /* PRIVATE */

  private final ProtocolMessage message;
}
