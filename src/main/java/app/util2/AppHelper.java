/*
 * Reads and writes the app's SharedPreferences file, whose name comes from StringLookup.lookup,
 * and formats byte counts for display. Int, string and string-set values are stored under prefixed
 * keys, so one key can hold each of these types at once. Writes go through apply, which saves in
 * the background.
 */
package app.util2;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.welbenix.android.SpkApplication;

import app.focus.StringLookup;

/** Preferences and small helpers. Each value type has its own slot per key ("i:", "s:", "set:"; booleans under the key itself, as VodFragment reads them). */
public class AppHelper {
    /** Offset of the server's clock from this device's, in ms. */
    public static long serverTimeOffset = 0;

    public static SharedPreferences prefs() {
        return SpkApplication.getInstance().getSharedPreferences(StringLookup.lookup(""), 0);
    }

    public static Integer getIntPref(String key, int def) {
        return prefs().getInt("i:" + key, def);
    }

    public static String getStringPref(String key, String def) {
        return prefs().getString("s:" + key, def);
    }

    public static boolean getBooleanPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static Set<String> getStringSetPref(String key) {
        // Returned as a fresh copy, so callers can change the set without touching the one
        // SharedPreferences hands out.
        return new HashSet<>(prefs().getStringSet("set:" + key, new HashSet<String>()));
    }

    public static void putIntPref(String key, int value) {
        prefs().edit().putInt("i:" + key, value).apply();
    }

    public static void putStringPref(String key, String value) {
        prefs().edit().putString("s:" + key, value).apply();
    }

    public static void putBooleanPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putStringSetPref(String key, Set<String> value) {
        prefs().edit().putStringSet("set:" + key, new HashSet<>(value)).apply();
    }

    public static String formatFileSize(long size) {
        // Below 1024, whole bytes are shown. For example, 1536 gives "1.5 KB" and 1048576 gives
        // "1.0 MB", with Locale.US fixing the decimal point.
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024f);
        return String.format(Locale.US, "%.1f MB", size / 1048576f);
    }
}
