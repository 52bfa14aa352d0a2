/*
 * Declares one relay run, which takes a request modifier, a lock link, a server url, an optional
 * read timeout, a progress callback and a token, and resolves with a string.
 */
package relay;

import app.async.CancellationToken;
import app.async.Promise;
import functional.Action1;
import net.dalsalix.mc.rest.RequestModifier;
import transceiver.DataTransceiver;

/** Lets the server talk to a lock through this device over a websocket. */
public interface DataRelay {
    Promise<String> relayAsync(RequestModifier modifier, DataTransceiver transceiver, String url, Integer readTimeoutMs,
                               Action1<Float, RuntimeException> progress, CancellationToken ct);
}
