/*
 * Declares storage of values in named partitions, each mapping keys to values, with removal of one
 * key or of a whole partition.
 */
package storage;

/** Values kept by partition and key. */
public interface Store<T> {
    T get(String partition, String key);

    void put(String partition, String key, T value);

    void remove(String partition, String key);

    void remove(String partition);

    Iterable<T> getAll(String partition);
}
