/*
 * Runs a sync for one lock by looking up that lock's link and handing it, with every other
 * argument unchanged, to the relay.
 */
package sync;

import app.async.CancellationToken;
import app.async.Promise;
import functional.Action1;
import functional.Callback;
import net.dalsalix.mc.rest.RequestModifier;
import relay.DataRelay;
import transceiver.DataTransceiver;

/** Synchronises a lock with the server through the relay, over a link to that lock (transceivers gives one per lock id). */
public class SyncService {
    private final DataRelay relay;
    private final Callback<String, DataTransceiver, RuntimeException> transceivers;

    public SyncService(DataRelay relay, Callback<String, DataTransceiver, RuntimeException> transceivers) {
        this.relay = relay;
        this.transceivers = transceivers;
    }

    public Promise<String> sync(RequestModifier modifier, String lockId, String url, Integer readTimeoutMs,
                                Action1<Float, RuntimeException> progress, CancellationToken ct) {
        // The link is fetched when sync is called, so an exception from transceivers comes out of
        // sync itself, not as a failed promise.
        return relay.relayAsync(modifier, transceivers.invoke(lockId), url, readTimeoutMs, progress, ct);
    }
}
