package app.reactive;

import functional.Subscribable;

/** A read-only view of a stream of values. */
public interface Observable<T> extends Subscribable<T> {
}
