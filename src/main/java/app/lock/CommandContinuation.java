/*
 * Carries the arguments of one command run across an asynchronous step. Once the lock connection
 * is established, invoke forwards the stored facade, batches, connection state, connection, user,
 * cancellation token and result list to CommandExecutionFacadeImpl.continueCommand, which
 * processes the command batches.
 */
package app.lock;

import java.util.List;

import app.async.CancellationToken;

import net.dalsalix.mc.model.InternalUser;

import app.protocol.message.ConnectionState;

import connection.LockConnection;

import functional.Callback;

public final class CommandContinuation implements Callback {
    public final CommandExecutionFacadeImpl facade;

    public final List commands;

    public final ConnectionState session;

    public final LockConnection handler;

    public final InternalUser user;

    public final CancellationToken request;

    public final List results;

    public CommandContinuation(CommandExecutionFacadeImpl facade, List commands, ConnectionState session, LockConnection handler, InternalUser user, CancellationToken request, List results) {
        this.facade = facade;
        this.commands = commands;
        this.session = session;
        this.handler = handler;
        this.user = user;
        this.request = request;
        this.results = results;
    }

    @Override
    public final Object invoke(Object value) {

        // The incoming value is the connect step's result and is cast to Void, so it must be null
        // for the cast to succeed.
        return CommandExecutionFacadeImpl.continueCommand(this.facade, this.commands, this.session, this.handler, this.user, this.request, this.results, (Void) value);
    }
}
