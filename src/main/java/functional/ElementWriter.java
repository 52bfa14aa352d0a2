/*
 * A two-argument callback: the item first, then the context it is written into.
 */
package functional;

/** Writes one item into a context. */
public interface ElementWriter<T, C, E extends Exception> {
    void invoke(T item, C context) throws E;
}
