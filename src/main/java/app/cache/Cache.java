package app.cache;

/** A cache of values by key. */
public interface Cache<K, V> {
    /**
     * ManualCache may evict older entries to stay within its size.
     */
    void put(K key, V value);
}
