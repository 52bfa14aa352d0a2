package app.async;

import util.Ref;

import java.util.LinkedList;
import java.util.concurrent.CancellationException;

import app.async.CancellationToken;
import app.async.CancellationTokenRegistration;
import app.async.Promise;
import app.async.PromiseSource;
import app.async.Tasks;
import app.async.CancellationTokens;

/** Thread-safe queue that wraps Tasks around a queue polling and insertion. */
public class AsyncQueue<T> {
    private final LinkedList<T> items = new LinkedList<>();
    private final LinkedList<PromiseSource<Ref<T>>> waiters = new LinkedList<>();
    /**
     * items doubles as the monitor for both lists. Every read or write of items or waiters holds
     * it.
     */
    private final Object lock = items;

    // Thread synchronization status:
    // This function is only called from a synchronized context.
    private void discardCancelled() {
        // Drops finished waiters from the head, cancelled or timed out, so an item is never handed
        // to one of them. It stops at the first live waiter; finished waiters further back are
        // removed once they reach the head.
        for (PromiseSource<Ref<T>> promiseSource; (promiseSource = waiters.peek()) != null; ) {
            if (promiseSource.isCompleted()) {
                waiters.remove();
            } else {
                break;
            }
        }
    }

    private static <T> void cancelWaiter(
            PromiseSource<Ref<T>> completionSource,
            CancellationToken cancellationToken) {
        completionSource.trySetException(new CancellationException(cancellationToken.getMessage()));
    }

    private static <T> void completeWithNull(PromiseSource<Ref<T>> completionSource) {
        completionSource.trySetResult(null);
    }

    private static void closeQuietly(CancellationTokenRegistration registration) {
        if (registration != null) {
            registration.close();
        }
    }

    /**
     * @param timeout After this number of milliseconds the Task completes with a result of null if
     *                an item could not be polled. A timeout of 0 (zero) returns immediately.
     * @return A task that completes once an item from the queue was removed or a timeout passed or
     * it was otherwise canceled. The Task's Result is of type Ref&lt;T&gt;. A null result
     * represents a timeout.
     */
    public Promise<Ref<T>> poll(
            Long timeout,
            CancellationToken cancellationToken) {
        CancellationTokenRegistration registration = null;
        PromiseSource<Ref<T>> completionSource;
        synchronized (lock) {
            discardCancelled();
            if (!items.isEmpty()) {
                return Tasks.fromResult(new Ref<>(items.remove()));
            }

            // A null timeout waits with no limit.
            if (timeout != null && timeout == 0) {
                return Tasks.fromResult(null);
            }

            completionSource = new PromiseSource<>();
            waiters.add(completionSource);
        }

        // Cancellation and timeout only complete the source. The waiter stays in the list until
        // discardCancelled removes it.
        if (cancellationToken != null && cancellationToken != CancellationTokens.NONE) {
            registration = cancellationToken.register(
                    () -> cancelWaiter(completionSource, cancellationToken));
        }

        if (timeout != null) {
            Schedulers.current().postDelayed(
                    () -> completeWithNull(completionSource), timeout);
        }

        CancellationTokenRegistration finalRegistration = registration;
        // The registration is closed however the wait ends. closeQuietly accepts the null left
        // when there is no token.
        return completionSource.getPromise().doFinally(() -> closeQuietly(finalRegistration));
    }

    /** @param item An item that should be added to the queue. */
    public void offer(T item) {
        Ref<T> ref;
        PromiseSource<Ref<T>> waiter = null;
        synchronized (lock) {
            // The item is appended first, so a waiter receives the oldest queued item, not
            // necessarily this one.
            items.add(item);
            discardCancelled();

            if (!waiters.isEmpty()) {
                item = items.remove();
                ref = new Ref<>(item);
                waiter = waiters.remove();
            } else {
                ref = null;
            }
        }

        // The result is set after the lock is released. A waiter that timed out or was cancelled
        // after it was picked refuses it: the item goes to the next waiter, or back to the head.
        while (waiter != null && !waiter.trySetResult(ref)) {
            synchronized (lock) {
                discardCancelled();
                waiter = waiters.poll();
                if (waiter == null) {
                    items.addFirst(ref.value);
                }
            }
        }
    }
}
