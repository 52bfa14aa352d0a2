/*
 * Implements cancellation with one lock, the actions list, which guards the cancelled flag and the
 * registrations. cancel sets the flag, snapshots and clears the actions under the lock, then runs
 * the snapshot outside it, so an action can register or cancel again without deadlock. register
 * either stores the action or, once cancelled, runs it at once on the caller's thread.
 */
package app.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import functional.Action;

/** Owns a token and fires it on cancel; callbacks run once, on the cancelling thread. */
public class CancellationTokenSource {
    private final List<Action<? extends RuntimeException>> actions = new ArrayList<>();
    private boolean cancelled;
    private String message;

    private final CancellationToken token = new CancellationToken() {
        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public boolean isCancellationRequested() {
            synchronized (actions) {
                return cancelled;
            }
        }

        @Override
        public void throwIfCancellationRequested() {
            if (isCancellationRequested())
                throw new CancellationException(message);
        }

        @Override
        public CancellationTokenRegistration register(Action<? extends RuntimeException> action) {
            return register(action, false);
        }

        @Override
        public CancellationTokenRegistration register(Action<? extends RuntimeException> action, boolean throwIfCancelled) {
            synchronized (actions) {
                // The removal closure takes the lock again, and after cancel it finds nothing to
                // remove.
                if (!cancelled) {
                    actions.add(action);
                    return () -> {
                        synchronized (actions) {
                            actions.remove(action);
                        }
                    };
                }
            }
            // Reached only when already cancelled: either a CancellationException with the cancel
            // message is thrown, or the action runs at once and the returned registration does
            // nothing.
            if (throwIfCancelled)
                throw new CancellationException(message);
            action.invoke();
            return () -> { };
        }
    };

    public CancellationToken getToken() {
        return token;
    }

    public void cancel() {
        cancel("Operation was cancelled.");
    }

    public void cancel(String message) {
        List<Action<? extends RuntimeException>> toRun;
        synchronized (actions) {
            // A second cancel returns early, so the first message stays and each action runs once.
            if (cancelled)
                return;
            cancelled = true;
            this.message = message;
            toRun = new ArrayList<>(actions);
            actions.clear();
        }
        // An action that throws stops the rest of the snapshot from running.
        for (Action<? extends RuntimeException> action : toRun)
            action.invoke();
    }
}
