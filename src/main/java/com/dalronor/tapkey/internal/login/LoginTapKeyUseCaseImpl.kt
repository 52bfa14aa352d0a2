package com.dalronor.tapkey.internal.login

import n5.j_2
import n5.k_2
import o5.e_2
import q5.c_2
import timber.log.Timber

/**
 * Built by Koin from the userManager of the e_2 singleton.
 */
class LoginTapKeyUseCaseImpl(
    private val userManager: e_2
) : LoginTapKeyUseCase {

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
