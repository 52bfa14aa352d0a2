/*
 * Implements the chaining and recovery operations of Promise on top of onComplete, which it calls
 * but does not define here. handleAsync is the hub: it creates a fresh PromiseSource, waits for
 * this promise through onComplete, hands the finished Future to a continuation and copies the
 * continuation's promise into the source. handle, then, thenAsync, recoverAsync and finallyAsync
 * are each handleAsync with a different private static adapter, and asConst, asVoid and recover
 * layer on those. doFinally, conclude and the synchronized form of cancelable use onComplete
 * directly. Exceptions thrown by continuations become failed promises, except in conclude, which
 * rethrows.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;

import java.util.concurrent.CancellationException;

import app.async.CancellationToken;
import app.async.CancellationTokenRegistration;
import app.async.Future;
import app.async.Promise;
import app.async.PromiseSource;
import app.async.Tasks;
import app.async.CancellationTokens;

import functional.Callback;
import functional.Action1;
import functional.Action;
import functional.Producer;

public abstract class AbstractPromise<T> implements Promise<T> {
    @Override
    public Promise<T> cancelable(CancellationToken cancellationToken, boolean synchronize) {
        // With synchronize set, the returned promise fails with a CancellationException as soon as
        // the token fires, without waiting for this promise. Both writes use the try variants
        // because either cancellation or normal completion may come first.
        if (synchronize) {
            PromiseSource<T> completionSource = new PromiseSource<>();
            withCancellation(this, cancellationToken, (nil) ->
                    cancelDeferred(completionSource, cancellationToken, nil))
                    .onComplete(result ->
                            propagateResult(completionSource, result));
            return completionSource.getPromise();
        } else {
            // Without synchronize, cancellation is only noticed after this promise finishes: a
            // token fired earlier turns the finished value into a failure, but nothing completes
            // sooner.
            return handle(asyncTask ->
                    getOrCancel(cancellationToken, asyncTask));
        }
    }

    @Override
    public <TNext> Promise<TNext> handleAsync(
            Callback<Future<? extends T>, Promise<TNext>, ? extends Exception> next) {
        // The source completes only when the promise returned by next completes, so a continuation
        // that returns a promise is flattened rather than nested.
        PromiseSource<TNext> decoratedTaskSource = new PromiseSource<>();
        onComplete(previousTask ->
                chainInto(next, decoratedTaskSource, previousTask));

        return decoratedTaskSource.getPromise();
    }

    @Override
    public Promise<T> recover(
            Callback<AsyncException, T, ? extends Exception> func) {
        // Adapts a synchronous recovery function; if it throws, recoverWith turns that exception
        // into the new failure.
        return recoverAsync(ex ->
                recoverWith(func, ex));
    }

    @Override
    public Promise<T> finallyAsync(
            final Producer<Promise<Void>, ? extends Exception> function) {
        // function runs whatever the outcome. When its promise succeeds, the result is this
        // promise's original outcome; when its promise fails or invoke throws, that failure
        // replaces the original.
        return handleAsync(asyncTask ->
                chainAfterVoid(function, asyncTask)
        );
    }

    @Override
    public void conclude() {
        // A failure is rethrown as a RuntimeException from inside the onComplete callback, so
        // where it surfaces depends on how onComplete runs callbacks.
        onComplete(future ->
                awaitOrThrow(future));
    }

    @Override
    public <TConvert> Promise<TConvert> asConst(final TConvert value) {
        // Failures pass through untouched because mapValue calls get before the value is ever
        // replaced.
        return then(v ->
                keepFirst(value, v));
    }


    @Override
    public <TNext> Promise<TNext> handle(
            final Callback<Future<? extends T>, TNext, ? extends Exception> next) {
        // next receives the finished Future, failures included; its return value or thrown
        // exception becomes the new result.
        return handleAsync(task ->
                mapSafely(next, task));
    }

    @Override
    public Promise<T> doFinally(
            final Action<? extends Exception> action) {
        final PromiseSource<T> decoratedTaskSource = new PromiseSource<>();
        // If action throws, its exception replaces the original outcome; otherwise the original
        // result or failure is copied unchanged.
        onComplete(previousTask ->
                runThenResolve(action, decoratedTaskSource, previousTask));
        return decoratedTaskSource.getPromise();
    }

    @Override
    public Promise<Void> asVoid() {
        return then(v ->
                toVoid(v));
    }

    @Override
    public <TNext> Promise<TNext> thenAsync(
            final Callback<? super T, Promise<TNext>, ? extends Exception> next) {
        // flatMapSafely skips next entirely when this promise failed, returning that failure
        // instead.
        return handleAsync(task ->
                flatMapSafely(next, task));
    }

    @Override
    public <TNext> Promise<TNext> then(final Callback<? super T, TNext, ? extends Exception> next) {
        // Exceptions from get or from next inside mapValue are caught by mapSafely in handle.
        return handle(task ->
                mapValue(next, task));
    }

    @Override
    public Promise<T> recoverAsync(
            final Callback<AsyncException, Promise<T>, RuntimeException> func) {
        // func is only called for an AsyncException from get; a successful value is rewrapped as a
        // completed promise.
        return handleAsync(task ->
                getOrRecover(func, task));
    }


     /**
      * Returns the promise unchanged when there is no real token or the promise already has a
      * result. Otherwise the callback is registered, and the registration is closed once the
      * promise finishes, so the token stops calling back after completion.
      */
     private static <T> Promise<T> withCancellation(Promise<T> promise, CancellationToken cancellationToken, final Action1<Promise<T>, ? extends RuntimeException> onCanceledOrFailed) {
        if (cancellationToken != null && cancellationToken != CancellationTokens.NONE) {
            if (promise.getCompletedResult() != null) {
                return promise;
            }

            final CancellationTokenRegistration registration =
                    cancellationToken.register(() -> invokeCallback(onCanceledOrFailed, promise));

            return promise.doFinally(() -> closeRegistration(registration));
        }

        return promise;
    }

     private static <T> T keepFirst(T value, Object v) {
        return value;
    }

     private static Void toVoid(Object v) {
        return null;
    }

     private static <T> void invokeCallback(Action1<Promise<T>, ? extends RuntimeException> onCanceledOrFailed, Promise<T> task) {
        if (onCanceledOrFailed != null)
            onCanceledOrFailed.invoke(task);
    }

     private static void closeRegistration(CancellationTokenRegistration registration) {
        registration.close();
    }

     /**
      * The promise argument is ignored; only the token's message is used.
      */
     private static <T> void cancelDeferred(PromiseSource<T> completionSource, CancellationToken cancellationToken, Promise<T> nil) {
        completionSource.trySetException(
                new CancellationException(cancellationToken.getMessage()));
    }

     private static <T> void propagateResult(PromiseSource<T> completionSource, Future<? extends T> result) {
        completionSource.trySetFrom(result);
    }

     /**
      * get runs first, so a failed task reports its own failure rather than the cancellation.
      */
     private static <T> T getOrCancel(CancellationToken cancellationToken, Future<T> asyncTask) throws AsyncException {
        T result = asyncTask.get();
        cancellationToken.throwIfCancellationRequested();
        return result;
    }

     /**
      * Exceptions other than AsyncException escape, and chainInto turns them into the result's
      * failure.
      */
     private static <T> Promise<T> getOrRecover(Callback<AsyncException, Promise<T>, RuntimeException> func, Future<? extends T> future) {
        Promise<T> resultTask;
        try {
            resultTask = Tasks.fromResult(future.get());
        } catch (AsyncException ex) {
            resultTask = func.invoke(ex);
        }

        return resultTask;
    }

    /** @param ex An exception thrown by a task. */
     private static <T> Promise<T> recoverWith(Callback<AsyncException, T, ? extends Exception> func, AsyncException ex) {
        try {
            return Tasks.fromResult(func.invoke(ex));
        } catch (Exception recoverEx) {
            // Recovery threw an exception -> return a task that encapsulates the new exception.
            return Tasks.fromException(recoverEx);
        }
    }

    private static <T> void awaitOrThrow(Future<T> future) {
        try {
            future.get();
        }
        catch (AsyncException exception) {
            throw new RuntimeException(exception);
        }
    }


     /**
      * Both outcomes become a completed promise, so chainInto never sees an exception from this
      * adapter.
      */
     private static <T, TNext> Promise<TNext> mapSafely(Callback<Future<? extends T>, TNext, ? extends Exception> next, Future<? extends T> previousTask) {
        TNext result;
        try {
            result = next.invoke(previousTask);
        } catch (Exception ex) {
            return Tasks.fromException(ex);
        }

        return Tasks.fromResult(result);
    }

     /**
      * An exception from function.invoke propagates to chainInto, which fails the result with it.
      */
     private static <T> Promise<T> chainAfterVoid(Producer<Promise<Void>, ? extends Exception> function, Future<? extends T> previousTask) throws Exception {
        return function.invoke().thenAsync(v ->
                continueWith(previousTask, v));
    }

     /**
      * Separate try blocks: a failed source is returned as is and next is never called; a next
      * that throws produces a failed promise of its own.
      */
     private static <T, TNext> Promise<TNext> flatMapSafely(Callback<? super T, Promise<TNext>, ? extends Exception> next, Future<? extends T> arg) {
        T t;
        try {
            t = arg.get();
        } catch (Exception ex) {
            return Tasks.fromException(ex);
        }

        Promise<TNext> promise;
        try {
            promise = next.invoke(t);
        } catch (Exception ex) {
            return Tasks.fromException(ex);
        }
        return promise;
    }

     private static <T> void runThenResolve(Action<? extends Exception> action, PromiseSource<T> decoratedTaskSource, Future<? extends T> previousTask) {
        try {
            action.invoke();
        } catch (Exception ex) {
            decoratedTaskSource.setException(ex);
            return;
        }

        decoratedTaskSource.setFrom(previousTask);
    }


     /**
      * An exception from next fails the source at once; otherwise the source waits for the
      * returned promise.
      */
     private static <T, TNext> void chainInto(Callback<Future<? extends T>, Promise<TNext>, ? extends Exception> next, PromiseSource<TNext> decoratedTaskSource, Future<? extends T> previousTask) {
        Promise<TNext> nextTask;
        try {
            nextTask = next.invoke(previousTask);
        } catch (Exception ex) {
            decoratedTaskSource.setException(ex);
            return;
        }

        nextTask.onComplete(nextResult ->
                resolveDeferred(decoratedTaskSource, nextResult));
    }

     private static <T, TNext> TNext mapValue(Callback<? super T, TNext, ? extends Exception> next, Future<? extends T> arg) throws Exception {
        return next.invoke(arg.get());
    }

     private static <T> void resolveDeferred(PromiseSource<T> decoratedTaskSource, Future<? extends T> previousTask) {
        decoratedTaskSource.setFrom(previousTask);
    }

     /**
      * The Void result of the finally step is discarded; the earlier Future decides the outcome.
      */
     private static <T> Promise<T> continueWith(Future<? extends T> future, Void v) {
        return Tasks.fromFuture(future);
    }

}
