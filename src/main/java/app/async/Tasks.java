/*
 * Factory and combinator functions over PromiseSource. fromResult, fromException and fromFuture
 * return promises that are already completed, and defer and supply turn a thrown exception into a
 * failed promise. runAsync moves work to a shared daemon pool and hands the outcome back to the
 * caller's scheduler. whenAllOf joins promises. loop and forEach chain iterations without
 * deepening the stack for the ones that finish at once, and delay rests on Timeouts.
 */
package app.async;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import functional.Callback;
import functional.Producer;

/** Makes and combines promises. */
public class Tasks {
    /**
     * Daemon threads, so pending background work does not keep the JVM alive.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Tasks.runAsync");
        thread.setDaemon(true);
        return thread;
    });

    public static <T> Promise<T> fromResult(T value) {
        PromiseSource<T> source = new PromiseSource<>();
        source.setResult(value);
        return source.getPromise();
    }

    public static Promise<Void> completed() {
        return fromResult(null);
    }

    public static <T> Promise<T> fromException(Exception exception) {
        PromiseSource<T> source = new PromiseSource<>();
        source.setException(exception);
        return source.getPromise();
    }

    public static <T> Promise<T> fromFuture(Future<? extends T> future) {
        PromiseSource<T> source = new PromiseSource<>();
        source.setFrom(future);
        return source.getPromise();
    }

    /** Calls func now; what it throws becomes the failure. */
    public static <T> Promise<T> defer(Producer<Promise<T>, ? extends Exception> func) {
        try {
            return func.invoke();
        } catch (Exception e) {
            return fromException(e);
        }
    }

    /**
     * Unlike defer, func returns a plain value, which is wrapped in a promise that is already
     * completed.
     */
    public static <T> Promise<T> supply(Producer<T, ? extends Exception> func) {
        try {
            return fromResult(func.invoke());
        } catch (Exception e) {
            return fromException(e);
        }
    }

    /**
     * Runs func on a background thread; the promise completes on the caller's scheduler, or on the
     * background thread when the caller has none.
     */
    public static <T> Promise<T> runAsync(Producer<T, ? extends Exception> func) {
        // Captured here, on the calling thread, so the background task hands back to the caller's
        // scheduler.
        Scheduler scheduler = Schedulers.current();
        PromiseSource<T> source = new PromiseSource<>();
        background.execute(() -> {
            Future<T> outcome;
            try {
                T result = func.invoke();
                outcome = Futures.ofResult(result);
            } catch (Exception e) {
                outcome = Futures.ofException(e);
            }
            Future<T> finalOutcome = outcome;
            // When there is no scheduler, or post refuses the runnable, the promise is completed
            // on the background thread instead.
            if (scheduler == null || !scheduler.post(() -> source.setFrom(finalOutcome)))
                source.setFrom(finalOutcome);
        });
        return source.getPromise();
    }

    @SafeVarargs
    public static <T> Promise<List<T>> whenAll(Promise<? extends T>... promises) {
        return whenAllOf(Arrays.asList(promises));
    }

    /** Completes once all have; fails with the first failure in list order. */
    public static <T> Promise<List<T>> whenAllOf(Collection<? extends Promise<? extends T>> promises) {
        List<Promise<? extends T>> all = new ArrayList<>(promises);
        PromiseSource<List<T>> source = new PromiseSource<>();
        // A one-element array serves as the shared counter and its lock; with three promises, the
        // first two completions leave 2 and then 1 and return, and the third reaches 0 and
        // collects.
        int[] remaining = {all.size()};
        // An empty input completes at once with an empty list, and the loop then registers
        // nothing.
        if (all.isEmpty()) {
            source.setResult(new ArrayList<>());
        }
        for (Promise<? extends T> promise : all) {
            // onComplete calls back at once for a promise that has already finished, so the
            // counter can reach zero inside this loop.
            promise.onComplete(ignored -> {
                synchronized (remaining) {
                    if (--remaining[0] != 0)
                        return;
                }
                List<T> results = new ArrayList<>();
                try {
                    // Every promise is complete here, so getCompletedResult is non-null; results
                    // keep input order, and the first failure in that order wins even if another
                    // failed earlier in time.
                    for (Promise<? extends T> done : all)
                        results.add(done.getCompletedResult().get());
                } catch (AsyncException e) {
                    source.setException((Exception) e.getCause());
                    return;
                }
                source.setResult(results);
            });
        }
        return source.getPromise();
    }

    /** Runs body for each item in turn; stops early when body's promise yields LoopControl.Break. */
    public static <T> Promise<Void> forEach(Iterable<T> items, Callback<? super T, ? extends Promise, ? extends Exception> body) {
        // One iterator is shared by all iterations, and loop only calls body after the previous
        // promise has finished.
        Iterator<T> iterator = items.iterator();
        return loop(() -> {
            if (!iterator.hasNext())
                return fromResult(LoopControl.Break);
            // Any result other than LoopControl.Break, including null, counts as Continue.
            return ((Promise<?>) body.invoke(iterator.next())).then(Tasks::toLoopControl);
        });
    }

    private static LoopControl toLoopControl(Object result) {
        return result == LoopControl.Break ? LoopControl.Break : LoopControl.Continue;
    }

    /** Calls body again each time its promise yields Continue, until Break or a failure. */
    public static Promise<Void> loop(Producer<? extends Promise, ? extends Exception> body) {
        PromiseSource<Void> source = new PromiseSource<>();
        step(body, source);
        return source.getPromise();
    }

    private static void step(Producer<? extends Promise, ? extends Exception> body, PromiseSource<Void> source) {
        // Iterations that complete at once are run here in turn instead of nesting deeper.
        while (true) {
            Promise<?> next;
            try {
                // A throw from body fails the loop's promise.
                next = body.invoke();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            Future<?> done = next.getCompletedResult();
            if (done == null) {
                // A pending promise ends this call, and its listener resumes with a fresh step on
                // the thread that completes it.
                next.onComplete(future -> {
                    if (continueWith(future, source))
                        step(body, source);
                });
                return;
            }
            if (!continueWith(done, source))
                return;
        }
    }

    private static boolean continueWith(Future<?> future, PromiseSource<Void> source) {
        try {
            // Only an exact LoopControl.Break ends the loop, with a null result; a failed
            // iteration ends it with the unwrapped cause.
            if (future.get() != LoopControl.Break)
                return true;
            source.setResult(null);
        } catch (AsyncException e) {
            source.setException((Exception) e.getCause());
        }
        return false;
    }

    /** Completes after the given time, on the current scheduler when there is one. */
    public static Promise<Void> delay(long milliseconds) {
        PromiseSource<Void> source = new PromiseSource<>();
        // Completes through a timeout token whose registration is dropped, so nothing here can
        // call the delay off.
        Timeouts.afterMillis(milliseconds).register(() -> source.trySetResult(null));
        return source.getPromise();
    }
}
