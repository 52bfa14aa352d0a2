package util;

import functional.Subscribable;

/** Values arriving over time, to subscribe to. */
public interface ValueSource<T> extends Subscribable<T> {
}
