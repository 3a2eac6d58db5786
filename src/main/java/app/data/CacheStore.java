package app.data;

import app.util.BoundedCache;

/** The app's three memory caches, kept in Spark.diskCache under their keys. */
public class CacheStore {
    public static final String TAG = "CacheStore";
    public static BoundedCache<?, ?> smallCache = new BoundedCache<>(20);
    public static BoundedCache<?, ?> mediumCache = new BoundedCache<>(50);
    public static BoundedCache<?, ?> largeCache = new BoundedCache<>(100);
    /**
     * Renaming a key leaves what was kept under the old key unread.
     */
    public static String smallCacheKey = "cache_small";
    public static String mediumCacheKey = "cache_medium";
    public static String largeCacheKey = "cache_large";
}
