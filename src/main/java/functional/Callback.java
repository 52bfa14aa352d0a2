/*
 * A function type whose invoke may throw the checked exception E.
 */
package functional;

/** A call from A to R that may throw E. */
public interface Callback<A, R, E extends Exception> {
    R invoke(A argument) throws E;
}
