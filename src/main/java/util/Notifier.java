/*
 * Keeps a list of consumers and calls each one with every signalled value.
 */
package util;

import java.util.ArrayList;
import java.util.List;

import functional.Consumer;
import functional.Subscription;

/** Passes each signalled value to its current subscribers. */
public class Notifier<T> implements ValueSource<T> {
    private final List<Consumer<T>> consumers = new ArrayList<>();

    public synchronized void signal(T value) {
        // Iterates a copy, so a consumer may subscribe or unsubscribe during the call; consumers
        // run while the notifier's lock is held.
        for (Consumer<T> consumer : new ArrayList<>(consumers))
            consumer.invoke(value);
    }

    @Override
    public synchronized Subscription subscribe(Consumer<T> consumer) {
        consumers.add(consumer);
        // Removes one equal entry, so a consumer subscribed twice needs both subscriptions closed.
        return () -> {
            synchronized (Notifier.this) {
                consumers.remove(consumer);
            }
        };
    }
}
