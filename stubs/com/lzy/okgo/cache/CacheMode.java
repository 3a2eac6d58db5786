// Stands in for OkGo 3's com.lzy.okgo.cache.CacheMode.
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE exists here; OkGo also has DEFAULT and the modes that read the cache.
 */
public enum CacheMode {
    /** the answer is neither read from nor written to the HTTP cache */
    NO_CACHE
}
