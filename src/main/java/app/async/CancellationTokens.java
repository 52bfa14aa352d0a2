/*
 * Static helpers built on CancellationTokenSource and Timeouts.
 */
package app.async;

/** Ready-made tokens. */
public class CancellationTokens {
    /** Never fires. */
    public static final CancellationToken NONE = new CancellationTokenSource().getToken();

    public static CancellationToken timeout(long milliseconds) {
        return Timeouts.afterMillis(milliseconds);
    }

    /** Fires when either token fires. */
    public static CancellationToken combine(CancellationToken a, CancellationToken b) {
        CancellationTokenSource source = new CancellationTokenSource();
        // Whichever input fires first passes on its message, and the later cancel returns early;
        // an input that has already fired cancels the result before it is returned.
        a.register(() -> source.cancel(a.getMessage()));
        b.register(() -> source.cancel(b.getMessage()));
        return source.getToken();
    }
}
