/*
 * Keeps values in nested maps, first by partition and then by key, with every method synchronized
 * on the store so threads see one consistent state.
 */
package storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A Store kept in memory for the life of the process. */
public class MemoryStore<T> implements Store<T> {
    private final Map<String, Map<String, T>> partitions = new HashMap<>();

    @Override
    public synchronized T get(String partition, String key) {
        Map<String, T> values = partitions.get(partition);
        return values == null ? null : values.get(key);
    }

    @Override
    public synchronized void put(String partition, String key, T value) {
        // A partition is made on its first put as a LinkedHashMap, so getAll lists values in
        // first-insertion order; replacing a key keeps its place.
        partitions.computeIfAbsent(partition, p -> new LinkedHashMap<>()).put(key, value);
    }

    @Override
    public synchronized void remove(String partition, String key) {
        Map<String, T> values = partitions.get(partition);
        // Removing the last key leaves an empty partition behind.
        if (values != null)
            values.remove(key);
    }

    @Override
    public synchronized void remove(String partition) {
        partitions.remove(partition);
    }

    @Override
    public synchronized Iterable<T> getAll(String partition) {
        Map<String, T> values = partitions.get(partition);
        // Returns a copy, so later changes do not show in it; an unknown partition gives an empty
        // list.
        return values == null ? new ArrayList<>() : new ArrayList<>(values.values());
    }
}
