/*
 * A Glide listener that writes each failed image load, with its model and exception, to the
 * Android log at a priority the caller picks, and leaves both outcomes to Glide's own handling.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * logs a failed image load at the given android.util.Log priority; Glide then shows its placeholder
 */
public class ImageErrorListener implements RequestListener<Drawable> {
    public final int priority;

    public ImageErrorListener(Context context, int priority) {
        this.priority = priority;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        android.util.Log.println(priority, "ImageErrorListener", model + ": " + e);
        // Returning false lets Glide go on to show its error or placeholder drawable on the
        // target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
