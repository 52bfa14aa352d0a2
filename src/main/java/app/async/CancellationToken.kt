/*
 * Read side of cancellation: work polls isCancellationRequested, calls
 * throwIfCancellationRequested or registers an action, and CancellationTokenSource supplies the
 * implementation.
 */
package app.async

import functional.Action

/** Tells asynchronous work that it should stop. */
interface CancellationToken {
    /**
     * The text given to cancel, and null before cancellation.
     */
    val message: String?

    fun isCancellationRequested(): Boolean

    fun throwIfCancellationRequested()

    fun register(action: Action<out RuntimeException>): CancellationTokenRegistration

    /** With throwIfCancelled, a token that has already fired throws instead of calling action. */
    fun register(action: Action<out RuntimeException>, throwIfCancelled: Boolean): CancellationTokenRegistration
}
