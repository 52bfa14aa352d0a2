/*
 * The caller supplies both the connection and a cancellation token, and the result arrives through
 * the returned Promise.
 */
package facade;

import com.zallevo.mobile.model.CommandResult;

import app.async.CancellationToken;
import app.async.Promise;
import connection.LockConnection;

/** Runs the lock command over an open lock connection. */
public interface CommandExecutionFacade {
    Promise<CommandResult> executeCommand(LockConnection connection, CancellationToken cancellationToken);
}
