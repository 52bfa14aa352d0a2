/*
 * Adds delayed posting, which Timeouts uses so tokens fire on this scheduler's thread.
 */
package app.async;

/** Runs runnables on its thread, now or after a delay. */
public interface Scheduler extends EventLoop {
    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long milliseconds);
}
