/*
 * ofException wraps once, at creation with AsyncStackTrace.capture(1), so every get throws that
 * same AsyncException.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

/** Completed futures. */
class Futures {
    static <T> Future<T> ofResult(T result) {
        return () -> result;
    }

    static <T> Future<T> ofException(Exception exception) {
        AsyncException wrapped = new AsyncException(exception, AsyncStackTrace.capture(1));
        return () -> {
            throw wrapped;
        };
    }
}
