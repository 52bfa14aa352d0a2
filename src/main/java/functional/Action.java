/*
 * A callback with no arguments whose checked exception type is chosen through E.
 */
package functional;

/** A call with no argument and no result. */
public interface Action<E extends Exception> {
    void invoke() throws E;
}
