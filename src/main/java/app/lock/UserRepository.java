/*
 * Lists logged-in users for callers such as CommandProtocolManager.getSources, and refreshes them
 * asynchronously.
 */
package app.lock;

import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.model.InternalUser;

public interface UserRepository {
    List<InternalUser> listUsers();

    /**
     * The asynchronous counterpart to listUsers; the promise carries no value.
     */
    Promise<Void> syncUsers(CancellationToken cancel);
}
