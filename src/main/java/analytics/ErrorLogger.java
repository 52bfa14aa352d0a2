/*
 * Sink for the SDK's diagnostics; startTimer hands back an OperationTimer that is started and
 * stopped around one operation.
 */
package analytics;

/** Where the SDK reports events, timings and errors. */
public interface ErrorLogger {
    OperationTimer startTimer(String name);

    void log(String event, Object data);

    void logError(String message, Throwable error);

    void report(String message, Object data);

    void logEvent(String event);
}
