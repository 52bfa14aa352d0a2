/*
 * Synchronous read of a finished promise's outcome, built by Futures.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

/** The outcome of a completed promise: get returns its result or throws its failure wrapped. */
public interface Future<T> {
    T get() throws AsyncException;
}
