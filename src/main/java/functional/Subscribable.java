/*
 * subscribe returns a Subscription handle for the given consumer.
 */
package functional;

/** A source of values a consumer can subscribe to. */
public interface Subscribable<T> {
    Subscription subscribe(Consumer<T> consumer);
}
