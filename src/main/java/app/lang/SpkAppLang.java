/*
 * Stores the language choice in preferences through LocaleStore and applies a locale to a
 * Context's resources through LocaleDelegate. getInstance creates the one shared instance on first
 * use. Only the language code is saved, so a locale's country or variant is lost.
 */
package app.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.util2.AppHelper;

/** The app's language: a stored locale (or the system's) applied to the app's resources. */
public class SpkAppLang {

    public static SpkAppLang instance;

    public final LocaleStore store = new LocaleStore();
    public final LocaleDelegate delegate = new LocaleDelegate();

    public static SpkAppLang getInstance() {
        if (instance == null) {
            instance = new SpkAppLang();
        }
        return instance;
    }

    public static class LocaleStore {
        public static final String KEY_LANGUAGE = "app_language";
        public static final String KEY_SYSTEM = "app_language_system";

        public Locale getLocale() {
            // Until setUseSystemLocale(false) is stored, the system default is used.
            if (AppHelper.getBooleanPref(KEY_SYSTEM, true)) {
                return Locale.getDefault();
            }
            // Rebuilt from the language alone: a saved "pt" gives Locale("pt") with no country.
            return new Locale(AppHelper.getStringPref(KEY_LANGUAGE, ""));
        }

        public void setUseSystemLocale(boolean useSystem) {
            AppHelper.putBooleanPref(KEY_SYSTEM, useSystem);
        }

        public void saveLocale(Locale locale) {
            AppHelper.putStringPref(KEY_LANGUAGE, locale.getLanguage());
        }
    }

    public static class LocaleDelegate {
        public void applyLocale(Context context, Locale locale) {
            // Also changes the process default, so getLocale's system branch then returns this
            // locale.
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            // A copy, so the Configuration held by the Resources is not changed in place.
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
