/*
 * A supplier with no arguments whose failure is the checked exception E.
 */
package functional;

/** Makes an R, or throws E. */
public interface Producer<R, E extends Exception> {
    R invoke() throws E;
}
