/*
 * Receives the finished Future; it is registered through Promise.onComplete.
 */
package app.async;

/** Told once a promise completes. */
public interface Listener<T> {
    void onCompleted(Future<? extends T> future);
}
