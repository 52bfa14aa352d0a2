package com.dalronor.tapkey.internal.login

import app.async.CancellationToken as j_2
import app.async.CancellationTokenRegistration as k_2
import app.lock.UserManager as e_2
import app.async.Promise as u_2
import net.dalsalix.mc.model.InternalUser
import functional.Action as c_2
import timber.log.Timber

/**
 * Built by Koin from the userManager of the e_2 singleton.
 */
class LoginTapKeyUseCaseImpl(
    private val userManager: e_2
) : LoginTapKeyUseCase {

    override fun logIn(userId: String, accessToken: String): u_2<InternalUser> =
        userManager.logIn(userId, accessToken, cancellationToken)

    // Token that is never cancelled; it only logs how it is used
    private val cancellationToken = object : j_2 {
        override val message = "no message"
        override fun isCancellationRequested(): Boolean {
            Timber.d("isCancellationRequested")
            // Always false, so cancellation is never reported to callers.
            return false
        }

        override fun throwIfCancellationRequested() {
            // Never throws, consistent with isCancellationRequested always returning false.
            Timber.d("throwIfCancellationRequested")
        }

        override fun register(
            withRuntimeException: c_2<out RuntimeException>
        ): k_2 {
            Timber.d("register1")
            // The returned k_2 only logs when closed; no callback is kept.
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
