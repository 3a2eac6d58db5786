/*
 * Keeps Serializable objects under string keys. put only records the object with an expiry time in
 * pending. flush writes every pending entry to its own file in a named folder of the app's cache
 * directory, then empties pending. remove drops both the pending entry and the file. put, remove
 * and flush are synchronized on the instance.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.welbenix.android.SpkApplication;

/** Objects on disk, a file per key (expiry ms, then the object) in the cache folder; flush writes what put keeps. */
public class DiskCache {

    public final String name;
    public final Map<String, Object[]> pending = new HashMap<>();

    public DiskCache(String name) {
        this.name = name;
    }

    public File file(String key) {
        File dir = new File(SpkApplication.getInstance().getCacheDir(), name);
        dir.mkdirs();
        return new File(dir, key);
    }

    public synchronized void put(String key, Serializable value, int lifetimeSeconds) {
        // The 1000L makes the product a long, so a large lifetime cannot overflow int arithmetic.
        pending.put(key, new Object[]{System.currentTimeMillis() + lifetimeSeconds * 1000L, value});
    }

    public synchronized void remove(String key) {
        pending.remove(key);
        file(key).delete();
    }

    public synchronized void flush() {
        for (Map.Entry<String, Object[]> entry : pending.entrySet()) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(entry.getKey())))) {
                out.writeLong((Long) entry.getValue()[0]);
                out.writeObject(entry.getValue()[1]);
            } catch (IOException e) {
                android.util.Log.w(name, e);
            }
        }
        // Cleared even when a write above failed, so an entry that could not be written is
        // dropped.
        pending.clear();
    }
}
