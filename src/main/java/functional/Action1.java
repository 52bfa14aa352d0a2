/*
 * Like Action, but takes one argument of type A.
 */
package functional;

/** A call with one argument and no result. */
public interface Action1<A, E extends Exception> {
    void invoke(A argument) throws E;
}
