package com.dalronor.tapkey.internal.login

import app.async.CancellationToken
import app.async.CancellationTokenRegistration
import app.lock.UserManager
import app.async.Promise
import net.dalsalix.mc.model.InternalUser
import functional.Action
import timber.log.Timber

/**
 * Built by Koin from the userManager of the ServiceFactory singleton.
 */
class LoginTapKeyUseCaseImpl(
    private val userManager: UserManager
) : LoginTapKeyUseCase {

    override fun logIn(userId: String, accessToken: String): Promise<InternalUser> =
        userManager.logIn(userId, accessToken, cancellationToken)

    // Token that is never cancelled; it only logs how it is used
    private val cancellationToken = object : CancellationToken {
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
            withRuntimeException: Action<out RuntimeException>
        ): CancellationTokenRegistration {
            Timber.d("register1")
            // The returned CancellationTokenRegistration only logs when closed; no callback is kept.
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
