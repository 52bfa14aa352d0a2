/*
 * Makes timeout tokens that cancel with a message naming the delay; for example, afterMillis(500)
 * fires with "Timeout after 500 ms.". The firing comes from the current scheduler's postDelayed
 * when there is one, and otherwise from one shared daemon Timer thread.
 */
package app.async;

import java.util.Timer;
import java.util.TimerTask;

/** Tokens that fire after a time, on the current scheduler when there is one. */
public class Timeouts {
    private static final Timer timer = new Timer("Timeouts", true);

    public static CancellationToken afterMillis(long milliseconds) {
        CancellationTokenSource source = new CancellationTokenSource();
        String message = "Timeout after " + milliseconds + " ms.";
        Scheduler scheduler = Schedulers.current();
        if (scheduler != null) {
            scheduler.postDelayed(() -> source.cancel(message), milliseconds);
        } else {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    source.cancel(message);
                }
            }, milliseconds);
        }
        return source.getToken();
    }
}
