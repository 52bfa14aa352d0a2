package app.async;

import functional.Action;

/** Tells asynchronous work that it should stop. */
public interface CancellationToken {
    String getMessage();

    boolean isCancellationRequested();

    void throwIfCancellationRequested();

    CancellationTokenRegistration register(Action<? extends RuntimeException> action);

    /** @param throwIfCancelled When the token has already fired, throw instead of calling action. */
    CancellationTokenRegistration register(Action<? extends RuntimeException> action, boolean throwIfCancelled);
}
