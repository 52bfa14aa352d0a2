package app.protocol;

/** Base of every message the lock protocol reads or writes. */
public class ProtocolMessage {
}
