/*
 * Holds a nullable Boolean with a per-thread override: current returns what setCurrent stored on
 * this thread, or a shared default of true.
 */
package app.async;

/** Represents a boolean value with scoped overrides. */
public class ScopedBoolean {
    // Thread synchronization status:
    // ThreadLocal is thread-safe.
    private static final ScopedBoolean DEFAULT = new ScopedBoolean(true);
    private static ThreadLocal<ScopedBoolean> override = new ThreadLocal<>();

    private final Boolean value;

    public ScopedBoolean(Boolean value) {
        this.value = value;
    }

    public static ScopedBoolean current() {
        ScopedBoolean result = override.get();
        return result == null ? DEFAULT : result;
    }

    public static void setCurrent(ScopedBoolean value) {
        override.set(value);
    }

    public Boolean getValue() {
        return value;
    }

    public ScopedBoolean mergeWith(ScopedBoolean other) {
        // other wins unless its value is null; for example, true merged with a null-valued other
        // stays true, and merged with false becomes false.
        return new ScopedBoolean(other.getValue() != null ? other.getValue() : getValue());
    }

    public static class Builder {
        private Boolean value;

        public ScopedBoolean build() {
            return new ScopedBoolean(value);
        }

        public Builder setValue(boolean value) {
            this.value = value;
            return this;
        }
    }
}
