/*
 * Coalesces loads: callers share a load that is queued but not started, while a caller arriving
 * once that load runs queues a fresh load that starts after the running one settles. cached holds
 * the newest queued load and pending the running one; each load clears either field on completion
 * only if the field still refers to it.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

import app.async.Future;
import app.async.Promise;
import app.async.PromiseSource;
import app.async.Tasks;

import functional.Callback;
import functional.Producer;

/**
 * Serializes asynchronous loads: callers arriving before a queued load has started share it,
 * callers arriving while a load runs get a new load queued after it.
 */
public class CachedAsync<T> {
    private Promise<T> cached;
    private Promise<?> pending;

    private static Object ignoreError(AsyncException ex) {
        return null;
    }

    public Promise<T> getOrLoad(Producer<Promise<T>, RuntimeException> loader) {
        Promise prior;
        if (this.cached != null) {
            // cached equal to pending means the newest load is already running; its failure is
            // recovered to null so the next load still starts.
            if (this.cached == this.pending)
                prior = this.cached.recover(ex -> (T) ignoreError(ex)).asVoid();
            else {
                return this.cached;
            }
        } else {
            prior = Tasks.completed();
        }

        PromiseSource<T> ps = new PromiseSource();
        Promise<T> promise = ps.getPromise();
        this.cached = promise;
        prior.thenAsync((Callback<Void, Promise, Exception>) v -> {
            this.pending = promise;
            return loader.invoke();
        }).onComplete(h -> {
            ps.setFrom((Future<T>) h);
            if (this.pending == promise)
                this.pending = null;

            if (this.cached == promise)
                this.cached = null;

        });
        return promise;
    }
}
