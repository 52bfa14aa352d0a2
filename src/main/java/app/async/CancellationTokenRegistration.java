/*
 * Handle for one registered cancellation action; close unregisters it.
 */
package app.async;

/** Returned by CancellationToken.register; close drops the callback. */
public interface CancellationTokenRegistration {
    void close();
}
