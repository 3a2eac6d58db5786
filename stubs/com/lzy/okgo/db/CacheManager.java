// Stands in for OkGo 3's com.lzy.okgo.db.CacheManager: empties the HTTP cache of the OkGo stand-in.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;

import java.io.IOException;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean clear() {
        try {
            OkGo.getInstance().client.cache().evictAll();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
