package facade;

import com.zallevo.mobile.model.CommandResult;

import app.async.CancellationToken;
import app.async.Promise;
import connection.LockConnection;

/** Runs the lock command over an open lock connection. */
public interface CommandExecutionFacade {
    Promise<CommandResult> executeCommand(LockConnection connection, CancellationToken cancellationToken);

    /** The name the app calls it by. */
    default Promise<CommandResult> a(LockConnection connection, CancellationToken cancellationToken) {
        return executeCommand(connection, cancellationToken);
    }
}
