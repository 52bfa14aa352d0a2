package app.async;

import app.async.Scheduler;

/**
 * Decorates schedulers. Receives the wrapped scheduler and the string form of its executor.
 */
public interface SchedulerDecorator {
    /**
     * The result replaces the wrapped scheduler in createScheduler.
     */
    Scheduler decorate(
            Scheduler scheduler, String executorToString);
}
