package app.cache;

/** The settings of an LruMap; -1 means unset (no limit, no expiry). */
public class CacheConfig<K, V> {
    /**
     * Counted in entries. A value of 0 keeps nothing after a put.
     */
    public long maximumSize = -1L;
    /**
     * A value of 0 makes every entry count as expired on its first read.
     */
    public long expireAfterWriteNanos = -1L;
}
