/*
 * A single public field that lambdas can change, as the tests do.
 */
package util;

/** A mutable holder. */
public class Ref<T> {
    public T value;

    public Ref() {
    }

    public Ref(T value) {
        this.value = value;
    }
}
