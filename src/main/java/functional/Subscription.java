/*
 * The handle returned by Subscribable.subscribe, with unsubscribe as its single method.
 */
package functional;

/** Ends a subscription. */
public interface Subscription {
    void unsubscribe();
}
