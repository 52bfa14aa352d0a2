/*
 * Every operation that talks to the lock is asynchronous and returns a Promise. connect and send
 * take a CancellationToken; closeAsync does not. send takes payloads plus a prefix byte array and
 * resolves to a list of protocol messages.
 */
package connection;

import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;
import app.protocol.ProtocolMessage;
import app.protocol.TypedPayload;
import app.protocol.message.ConnectionState;

/** A connection to one lock: its state, and exchanges of protocol frames. */
public interface LockConnection {
    ConnectionState getConnectionState();

    int getMaxPayloadSize();

    String getLockId();

    Promise<Void> connect(CancellationToken ct);

    Promise<List<ProtocolMessage>> send(List<TypedPayload> payloads, byte[] prefix, CancellationToken ct);

    Promise<Void> closeAsync();
}
