/*
 * Wraps a context to give it its own theme and layout inflater on top of the base context.
 * Resources are taken from the base once and cached, and getTheme builds the theme lazily,
 * defaulting to the AppCompat light style when no id was given. applyTheme copies the base
 * context's theme on first use and then applies the current style with override. setTheme
 * reapplies only when the id changes, layering the new style onto the existing theme.
 */
package app.theme;

import app.focus.StringLookup;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import io.duo.android.one.R;

public class ThemedContext extends ContextWrapper {
    public int themeResId;
    public Resources.Theme theme;
    public LayoutInflater inflater;
    public Resources baseResources;

    public ThemedContext() {
        super(null);
    }

    public ThemedContext(Context base, int themeResId) {
        super(base);
        this.themeResId = themeResId;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources getResources() {
        if (baseResources == null) {
            baseResources = super.getResources();
        }
        return baseResources;
    }

    @Override
    public Object getSystemService(String name) {
        // For the looked-up service name, returns an inflater cloned once into this context so the
        // views it inflates use this theme; other services come from the base context.
        if (StringLookup.lookup("").equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return getBaseContext().getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }
        if (themeResId == 0) {
            themeResId = R.style.Theme_AppCompat_Light;
        }
        applyTheme();
        return theme;
    }

    @Override
    public void setTheme(int resId) {
        if (themeResId != resId) {
            themeResId = resId;
            applyTheme();
        }
    }

    public final void applyTheme() {
        final boolean first = theme == null;
        if (first) {
            theme = getResources().newTheme();
            final Resources.Theme baseTheme = getBaseContext().getTheme();
            if (baseTheme != null) {
                theme.setTo(baseTheme);
            }
        }
        theme.applyStyle(themeResId, true);
    }
}
