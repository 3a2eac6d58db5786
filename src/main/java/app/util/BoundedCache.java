package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most maxEntries, dropping the least recently used one. */
public class BoundedCache<K, V> extends LinkedHashMap<K, V> {

    public final int maxEntries;

    public BoundedCache(int maxEntries) {
        // Access order (true) moves an entry to the end on get, so the eldest is the least
        // recently used.
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This is checked after each insert, so the map never grows past maxEntries by more than
        // the moment of insertion.
        return size() > maxEntries;
    }
}
