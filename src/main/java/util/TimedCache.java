/*
 * Holds one value with the time it was set, and checks its age on every read.
 */
package util;

/** Holds a value for a time after it was set; changes() tells each new value. */
public class TimedCache<K, V> {
    private final long lifetimeMillis;
    private final Notifier<V> changes = new Notifier<>();
    private V value;
    private long setAt;

    public TimedCache(long lifetimeMillis) {
        this.lifetimeMillis = lifetimeMillis;
    }

    public synchronized V getValue() {
        // Null when unset, set to null or too old, e.g. with lifetime 1000 a value set at 5000 is
        // returned at 5999 but not at 6000.
        return value != null && System.currentTimeMillis() - setAt < lifetimeMillis ? value : null;
    }

    public void setValue(V value) {
        synchronized (this) {
            this.value = value;
            this.setAt = System.currentTimeMillis();
        }
        // Signalled outside the lock, so slow subscribers do not hold up readers; a null value is
        // signalled too.
        changes.signal(value);
    }

    public ValueSource<V> changes() {
        return changes;
    }
}
