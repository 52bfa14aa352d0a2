/*
 * A callback whose invoke throws no checked exception; Subscribable hands values to it.
 */
package functional;

/** Receives values. */
public interface Consumer<T> {
    void invoke(T value);
}
