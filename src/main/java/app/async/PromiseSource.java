/*
 * Writer side of a promise: the try methods return false once the promise is completed, and the
 * set methods throw IllegalStateException instead. All completion goes through
 * SourcePromise.complete, which stores the first Future under the promise's lock and then calls
 * the queued listeners outside it, on the completing thread.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

import java.util.ArrayList;
import java.util.List;

/** Completes its promise once, with a result or an exception. */
public class PromiseSource<T> {
    private final SourcePromise<T> promise = new SourcePromise<>();

    public Promise<T> getPromise() {
        return promise;
    }

    public boolean isCompleted() {
        // A stored Future means completed, even one holding a null result, because ofResult(null)
        // itself is non-null.
        return promise.getCompletedResult() != null;
    }

    public boolean trySetResult(T result) {
        return promise.complete(Futures.ofResult(result));
    }

    public void setResult(T result) {
        if (!trySetResult(result))
            throw new IllegalStateException("Promise already completed.");
    }

    public boolean trySetException(Exception exception) {
        return promise.complete(Futures.ofException(exception));
    }

    public void setException(Exception exception) {
        if (!trySetException(exception))
            throw new IllegalStateException("Promise already completed.");
    }

    public boolean trySetFrom(Future<? extends T> future) {
        try {
            // Futures.ofException keeps the original failure as the cause, which is unwrapped here
            // so it is not wrapped a second time.
            return trySetResult(future.get());
        } catch (AsyncException e) {
            return trySetException((Exception) e.getCause());
        }
    }

    public void setFrom(Future<? extends T> future) {
        if (!trySetFrom(future))
            throw new IllegalStateException("Promise already completed.");
    }

    private static class SourcePromise<T> extends AbstractPromise<T> {
        private Future<T> result;
        /**
         * Set to null on completion; onComplete only adds to it while result is null, under the
         * same lock, so it is never used afterwards.
         */
        private List<Listener<T>> listeners = new ArrayList<>();

        boolean complete(Future<T> future) {
            List<Listener<T>> toCall;
            synchronized (this) {
                if (result != null)
                    return false;
                result = future;
                // Listeners run outside the lock, in registration order, so they can read the
                // result or add listeners without deadlock.
                toCall = listeners;
                listeners = null;
            }
            for (Listener<T> listener : toCall)
                listener.onCompleted(future);
            return true;
        }

        @Override
        public void onComplete(Listener<T> listener) {
            Future<T> completed;
            synchronized (this) {
                completed = result;
                if (completed == null)
                    listeners.add(listener);
            }
            // When the promise has already completed, the listener runs at once on the caller's
            // thread.
            if (completed != null)
                listener.onCompleted(completed);
        }

        @Override
        public synchronized Future<T> getCompletedResult() {
            return result;
        }
    }
}
