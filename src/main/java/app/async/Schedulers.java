package app.async;

import java.util.concurrent.Executor;

import app.async.Scheduler;

/**
 * Provides schedulers which schedule operations on their specific threads.
 */
public class Schedulers {

    /**
     * One provider for the whole process. It keeps a separate current scheduler per thread.
     */
    private static ThreadLocalSchedulerProvider provider = new ThreadLocalSchedulerProvider();

    /**
     * @return The current thread's scheduler. If the current thread has no scheduler set, a new one
     * is created for the thread's looper. If the thread has no looper this will return null.
     */
    public static Scheduler current() {
        Scheduler result;
        if (null != (result = provider.getCurrentScheduler())) {
            return result;
        }
        else {
            // Every call on a thread without a current scheduler builds a new executor and
            // scheduler. The result is not stored as that thread's current scheduler.
            Executor executor = LooperExecutors.createExecutor();
            return executor == null ? null : forExecutor(executor);
        }
    }

    /**
     * Creates a new Scheduler that wraps the given Executor.
     * @param executor The Executor that will be wrapped.
     * @return A Scheduler that wraps the given Executor.
     */
    public static Scheduler forExecutor(Executor executor) {
        return provider.createScheduler(executor);
    }
}
