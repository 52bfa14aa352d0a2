package com.dalronor.tapkey.internal.open

import com.zallevo.mobile.model.CommandResult
import blelock.BleLockCommunicator as a_2
import app.async.CancellationToken as j_2
import app.async.CancellationTokenRegistration as k_2
import app.async.Promise as u_2
import connection.LockConnection as d_2
import functional.Action as c_2
import timber.log.Timber

/**
 * Both arguments come from d() and c() of the e_2 singleton in TapKeyKoinModule.
 */
class OpenTapKeyUseCaseImpl(
    private val bleLockCommunicator: a_2,
    private val commandExecutionFacade: facade.CommandExecutionFacade
) : OpenTapKeyUseCase {

    /**
     * The lambda reads cancellationToken only when invoked, after construction; evaluating it
     * eagerly here would see it unset, since it is declared below.
     */
    private val tlcpConnection: (connection: d_2) -> u_2<CommandResult> =
        { connection -> commandExecutionFacade.a(connection, cancellationToken) }

    override fun open(connection: d_2): u_2<CommandResult> = tlcpConnection(connection)

    // Token that is never cancelled; it only logs how it is used
    private val cancellationToken = object : j_2 {
        override val message = "no message"
        override fun isCancellationRequested(): Boolean {
            Timber.d("isCancellationRequested")
            // Always false, so nothing ever reports this operation as cancelled.
            return false
        }

        override fun throwIfCancellationRequested() {
            Timber.d("throwIfCancellationRequested")
        }

        override fun register(
            withRuntimeException: c_2<out RuntimeException>
        ): k_2 {
            Timber.d("register1")
            // Only logs on close; no callback is kept to run.
            return k_2 { Timber.d("close1") }
        }

        override fun register(
            withRuntimeException: c_2<out RuntimeException>,
            throwIfCancelled: Boolean
        ): k_2 {
            Timber.d("register2")
            return k_2 { Timber.d("close2") }
        }
    }
}
