/*
 * Turns Executors into Schedulers and records, per thread, which scheduler is running code.
 * wrapExecutor adapts an Executor and uses one shared Timer thread for delays; createScheduler may
 * pass that through the decorator, then wraps it again so each runnable runs with currentScheduler
 * set to the outer scheduler and restored afterward. Schedulers.current reads getCurrentScheduler,
 * so code inside a posted task sees the scheduler that ran it.
 */
package app.async;

import util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import app.async.Scheduler;

public class ThreadLocalSchedulerProvider {

    private static final String TAG = "ThreadLocalAsyncSchedulerProvider";
    /**
     * Shared by every provider; delayed work waits on the Timer's thread and is then posted, so it
     * still runs on the executor.
     */
    private static final Timer timer = new Timer("ThreadLocalAsyncSchedulerProvider");

    private SchedulerDecorator decorator;

    private final ThreadLocal<Scheduler> currentScheduler = new ThreadLocal<>();

    private static Scheduler wrapExecutor(final Executor executor) {
        return new Scheduler() {
            @Override
            public boolean postDelayed(final Runnable runnable, long milliseconds) {
                // A zero or negative delay posts at once and skips the timer.
                if (milliseconds <= 0) {
                    return post(runnable);
                }

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        post(runnable);
                    }
                }, milliseconds);

                // true only means the delay was scheduled; a rejection when the timer fires is
                // logged, not returned.
                return true;
            }

            @Override
            public boolean post(Runnable runnable) {
                try {
                    executor.execute(runnable);
                } catch (RejectedExecutionException ex) {
                    Logger.error(TAG, "Couldn't schedule operation.", ex);
                    return false;
                }
                return true;
            }
        };
    }

    public Scheduler getCurrentScheduler() {
        return currentScheduler.get();
    }

    public Scheduler createScheduler(final Executor executor) {
        Scheduler wrappedScheduler = wrapExecutor(executor);

        // When decorator is null, the plain wrapper is used.
        if (decorator != null) {
            wrappedScheduler = decorator.decorate(wrappedScheduler, executor.toString());
        }

        final Scheduler decorated = wrappedScheduler;
        return new Scheduler() {

            // The previous scheduler is restored in finally, so nested runs and throwing actions
            // leave the thread as they found it.
            private void runWithCurrent(Runnable action) {
                Scheduler prevScheduler = currentScheduler.get();
                try {
                    // this is the outer scheduler, not the decorated inner one.
                    currentScheduler.set(this);
                    action.run();
                } finally {
                    currentScheduler.set(prevScheduler);
                }
            }

            private void runWithCurrentDelayed(Runnable action) {
                Scheduler prevScheduler = currentScheduler.get();
                try {
                    currentScheduler.set(this);
                    action.run();
                } finally {
                    currentScheduler.set(prevScheduler);
                }
            }

            @Override
            public boolean postDelayed(final Runnable runnable, long milliseconds) {
                return decorated.postDelayed(() -> runWithCurrentDelayed(runnable), milliseconds);
            }

            @Override
            public boolean post(final Runnable runnable) {
                return decorated.post(() -> runWithCurrent(runnable));
            }
        };
    }
}
