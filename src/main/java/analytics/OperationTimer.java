/*
 * A caller brackets the timed operation with start, then stop.
 */
package analytics;

/** Times one operation for the error logger. */
public interface OperationTimer {
    void start();

    void stop();
}
