/*
 * A single call covers every user, and its promise carries no value.
 */
package app.polling;

import app.async.CancellationToken;
import app.async.Promise;

/** Polls the server for all users' pending work. */
public interface Poller {
    Promise<Void> pollAll(CancellationToken ct);
}
