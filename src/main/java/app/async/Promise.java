/*
 * Contract for chainable results: onComplete and getCompletedResult are the primitives, and the
 * other methods derive new promises that transform results, recover from failures or run cleanup.
 * PromiseSource's promise implements the two primitives itself and gets the rest through
 * AbstractPromise.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

import functional.Action;
import functional.Callback;
import functional.Producer;

/**
 * A result that arrives later. Completion callbacks run on the thread that completes it.
 */
public interface Promise<T> {
    /**
     * In PromiseSource's promise, a listener added after completion is called at once on the
     * thread that adds it.
     */
    void onComplete(Listener<T> listener);

    /** @return The outcome once completed, else null. */
    Future<T> getCompletedResult();

    Promise<T> cancelable(CancellationToken cancellationToken, boolean synchronize);

    <TNext> Promise<TNext> handleAsync(Callback<Future<? extends T>, Promise<TNext>, ? extends Exception> next);

    Promise<T> recover(Callback<AsyncException, T, ? extends Exception> func);

    Promise<T> finallyAsync(Producer<Promise<Void>, ? extends Exception> function);

    void conclude();

    <TConvert> Promise<TConvert> asConst(TConvert value);

    <TNext> Promise<TNext> handle(Callback<Future<? extends T>, TNext, ? extends Exception> next);

    Promise<T> doFinally(Action<? extends Exception> action);

    Promise<Void> asVoid();

    <TNext> Promise<TNext> thenAsync(Callback<? super T, Promise<TNext>, ? extends Exception> next);

    <TNext> Promise<TNext> then(Callback<? super T, TNext, ? extends Exception> next);

    Promise<T> recoverAsync(Callback<AsyncException, Promise<T>, RuntimeException> func);

    default Promise<T> cancelable(CancellationToken cancellationToken) {
        return cancelable(cancellationToken, false);
    }
}
