/*
 * Opens a lock by running the command execution facade over a given connection with a cancellation
 * token that never reports cancellation. open calls the stored function tlcpConnection, which
 * hands the connection and that token to the facade and returns its promise unchanged.
 */
package com.dalronor.tapkey.internal.open

import com.zallevo.mobile.model.CommandResult
import blelock.BleLockCommunicator
import app.async.CancellationToken
import app.async.CancellationTokenRegistration
import app.async.Promise
import connection.LockConnection
import functional.Action
import timber.log.Timber

/**
 * Both arguments come from bleLockCommunicator and commandExecutionFacade of the ServiceFactory singleton in TapKeyKoinModule.
 */
class OpenTapKeyUseCaseImpl(
    private val bleLockCommunicator: BleLockCommunicator,
    private val commandExecutionFacade: facade.CommandExecutionFacade
) : OpenTapKeyUseCase {

    /**
     * The lambda reads cancellationToken only when invoked, after construction, so its declaration
     * further down does not leave it null here.
     */
    private val tlcpConnection: (connection: LockConnection) -> Promise<CommandResult> =
        { connection -> commandExecutionFacade.executeCommand(connection, cancellationToken) }

    override fun open(connection: LockConnection): Promise<CommandResult> = tlcpConnection(connection)

    // Token that is never cancelled; it only logs how it is used
    private val cancellationToken = object : CancellationToken {
        override val message = "no message"
        // Always false, so the facade never sees a cancellation request.
        override fun isCancellationRequested(): Boolean {
            Timber.d("isCancellationRequested")
            return false
        }

        override fun throwIfCancellationRequested() {
            Timber.d("throwIfCancellationRequested")
        }

        // The callback is neither stored nor run; closing only logs.
        override fun register(
            withRuntimeException: Action<out RuntimeException>
        ): CancellationTokenRegistration {
            Timber.d("register1")
            return CancellationTokenRegistration { Timber.d("close1") }
        }

        override fun register(
            withRuntimeException: Action<out RuntimeException>,
            throwIfCancelled: Boolean
        ): CancellationTokenRegistration {
            Timber.d("register2")
            return CancellationTokenRegistration { Timber.d("close2") }
        }
    }
}
