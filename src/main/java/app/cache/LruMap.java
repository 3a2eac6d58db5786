/*
 * Stores values in a single access-ordered LinkedHashMap held by one Segment, which segmentFor
 * returns for every hash. put wraps each value with its write time, then trims least recently used
 * entries down to maximumSize. get drops an entry once its age reaches expireAfterWriteNanos.
 * Segment's methods are synchronized on the segment, so one lock guards the map. A negative
 * setting turns its check off.
 */
package app.cache;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** Keeps at most maximumSize entries, dropping the least recently used; an entry expires expireAfterWriteNanos after its write. */
public class LruMap<K, V> {
    final long maximumSize;
    final long expireAfterWriteNanos;
    public final StatsCounter statsCounter = new StatsCounter();
    final Segment<K, V> segment = new Segment<>(this);

    public LruMap(CacheConfig<? super K, ? super V> config) {
        maximumSize = config.maximumSize;
        expireAfterWriteNanos = config.expireAfterWriteNanos;
    }

    public int hash(Object key) {
        int h = key.hashCode();
        // XORing the high 16 bits into the low 16 spreads the key's hash bits.
        return h ^ (h >>> 16);
    }

    public Segment<K, V> segmentFor(int hash) {
        return segment;
    }

    static final class Entry<V> {
        final V value;
        final long writeTime = SystemClock.elapsedRealtimeNanos();

        Entry(V value) {
            this.value = value;
        }
    }

    /** The entries in access order. */
    public static class Segment<K, V> {
        final LruMap<K, V> map;
        /**
         * The true flag orders iteration by access, so get moves an entry to the end and the
         * iterator's first element is the least recently used.
         */
        final LinkedHashMap<Object, Entry<V>> entries = new LinkedHashMap<>(16, 0.75f, true);

        Segment(LruMap<K, V> map) {
            this.map = map;
        }

        /** The value of the key, or null when it is absent or expired. */
        public synchronized V get(Object key, int hash) {
            Entry<V> entry = entries.get(key);
            // Age is measured with elapsedRealtimeNanos, which wall-clock changes do not move. The
            // test is >=, so with a 5 s limit an entry written exactly 5 s ago has already
            // expired.
            if (entry != null && map.expireAfterWriteNanos >= 0
                    && SystemClock.elapsedRealtimeNanos() - entry.writeTime >= map.expireAfterWriteNanos) {
                entries.remove(key);
                entry = null;
            }
            return entry == null ? null : entry.value;
        }

        synchronized void put(K key, V value) {
            entries.put(key, new Entry<>(value));
            // The iterator is taken after the put, so the new entry is last and gets removed only
            // when maximumSize is 0.
            Iterator<Entry<V>> eldest = entries.values().iterator();
            while (map.maximumSize >= 0 && entries.size() > map.maximumSize) {
                eldest.next();
                eldest.remove();
            }
        }

        public synchronized int size() {
            return entries.size();
        }
    }

    public static class StatsCounter {
        public long hitCount;
        public long missCount;

        public synchronized void recordHits(int count) {
            hitCount += count;
        }

        public synchronized void recordMisses(int count) {
            missCount += count;
        }
    }

    public static class ManualCache<K, V> implements Cache<K, V> {
        public final LruMap<K, V> map;

        public ManualCache(CacheConfig<? super K, ? super V> config) {
            map = new LruMap<>(config);
        }

        @Override
        public void put(K key, V value) {
            map.segmentFor(map.hash(key)).put(key, value);
        }
    }
}
