package app.cache;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most maximumSize entries, dropping the least recently used, and drops entries expireAfterWriteNanos after they were written. */
public class LruMap<K, V> {
    public final long maximumSize;
    public final long expireAfterWriteNanos;
    public final StatsCounter statsCounter = new StatsCounter();
    final Segment<K, V> segment = new Segment<>(this);

    public LruMap(CacheConfig<? super K, ? super V> config) {
        maximumSize = config.maximumSize;
        expireAfterWriteNanos = config.expireAfterWriteNanos;
    }

    public int hash(Object key) {
        int h = key.hashCode();
        return h ^ (h >>> 16);
    }

    public Segment<K, V> segmentFor(int hash) {
        return segment;
    }

    public void put(K key, V value) {
        int hash = hash(key);
        segmentFor(hash).put(key, hash, value);
    }

    static long now() {
        return SystemClock.elapsedRealtimeNanos();
    }

    static final class Entry<V> {
        final V value;
        final long writeTime;

        Entry(V value, long writeTime) {
            this.value = value;
            this.writeTime = writeTime;
        }
    }

    /** The entries, in access order. */
    public static class Segment<K, V> {
        final LruMap<K, V> map;
        final LinkedHashMap<Object, Entry<V>> entries = new LinkedHashMap<>(16, 0.75f, true);

        Segment(LruMap<K, V> map) {
            this.map = map;
        }

        boolean expired(Entry<V> entry, long now) {
            return map.expireAfterWriteNanos >= 0 && now - entry.writeTime >= map.expireAfterWriteNanos;
        }

        /** The live value of the key, or null when it is absent or expired. */
        public synchronized V get(Object key, int hash) {
            Entry<V> entry = entries.get(key);
            if (entry == null) {
                return null;
            }
            if (expired(entry, now())) {
                entries.remove(key);
                return null;
            }
            return entry.value;
        }

        synchronized void put(K key, int hash, V value) {
            long now = now();
            for (Iterator<Entry<V>> it = entries.values().iterator(); it.hasNext(); ) {
                if (expired(it.next(), now)) {
                    it.remove();
                }
            }
            entries.put(key, new Entry<>(value, now));
            Iterator<Map.Entry<Object, Entry<V>>> eldest = entries.entrySet().iterator();
            while (map.maximumSize >= 0 && entries.size() > map.maximumSize) {
                eldest.next();
                eldest.remove();
            }
        }

        public synchronized int size() {
            return entries.size();
        }
    }

    /** Hit and miss counts. */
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

    /** The cache over an LruMap. */
    public static class ManualCache<K, V> implements Cache<K, V> {
        public final LruMap<K, V> map;

        public ManualCache(CacheConfig<? super K, ? super V> config) {
            map = new LruMap<>(config);
        }

        @Override
        public void put(K key, V value) {
            map.put(key, value);
        }
    }
}
