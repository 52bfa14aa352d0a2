package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

import functional.Action;
import functional.Callback;
import functional.Producer;

/**
 * A result that arrives later. Completion callbacks run on the thread that completes it; the
 * other names are aliases the callers use.
 */
public interface Promise<T> {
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

    default void whenComplete(Listener<T> listener) {
        onComplete(listener);
    }

    default void addListener(Listener<T> listener) {
        onComplete(listener);
    }

    default <TNext> Promise<TNext> thenApply(Callback<? super T, TNext, ? extends Exception> next) {
        return then(next);
    }

    default <TNext> Promise<TNext> map(Callback<? super T, TNext, ? extends Exception> next) {
        return then(next);
    }

    default <TNext> Promise<TNext> thenCompose(Callback<? super T, Promise<TNext>, ? extends Exception> next) {
        return thenAsync(next);
    }

    default <TNext> Promise<TNext> continueWith(Callback<Future<? extends T>, TNext, ? extends Exception> next) {
        return handle(next);
    }

    default <TNext> Promise<TNext> continueWithAsync(Callback<Future<? extends T>, Promise<TNext>, ? extends Exception> next) {
        return handleAsync(next);
    }

    default <TNext> Promise<TNext> handleFuture(Callback<Future<? extends T>, Promise<TNext>, ? extends Exception> next) {
        return handleAsync(next);
    }

    default Promise<T> catchError(Callback<AsyncException, T, ? extends Exception> func) {
        return recover(func);
    }

    default Promise<T> catchCompose(Callback<AsyncException, Promise<T>, RuntimeException> func) {
        return recoverAsync(func);
    }

    default Promise<T> whenDone(Action<? extends Exception> action) {
        return doFinally(action);
    }

    default Promise<T> afterwards(Action<? extends Exception> action) {
        return doFinally(action);
    }

    default Promise<T> finallyRun(Action<? extends Exception> action) {
        return doFinally(action);
    }

    default Promise<T> finallyDo(Action<? extends Exception> action) {
        return doFinally(action);
    }

    default Promise<Void> ignoreResult() {
        return asVoid();
    }

    default Promise<Void> detach() {
        return asVoid();
    }

    default <TConvert> Promise<TConvert> withResult(TConvert value) {
        return asConst(value);
    }

    default <TConvert> Promise<TConvert> thenReturn(TConvert value) {
        return asConst(value);
    }

    default <TConvert> Promise<TConvert> appendTo(TConvert value) {
        return asConst(value);
    }

    default void start() {
        conclude();
    }
}
