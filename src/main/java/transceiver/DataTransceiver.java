/*
 * Declares an asynchronous byte link: connect, send and receive whole byte arrays under a token,
 * and disconnect without one.
 */
package transceiver;

import app.async.CancellationToken;
import app.async.Promise;

/** A raw data link to a lock, as the relay uses it. */
public interface DataTransceiver {
    Promise<Void> connectAsync(CancellationToken ct);

    Promise<Void> sendAsync(byte[] data, CancellationToken ct);

    Promise<byte[]> receiveAsync(CancellationToken ct);

    Promise<Void> disconnectAsync();
}
