/*
 * post queues a runnable, and false means it was not queued.
 */
package app.async;

/** The loop that delivers events; every Scheduler is one. */
public interface EventLoop {
    boolean post(Runnable runnable);
}
