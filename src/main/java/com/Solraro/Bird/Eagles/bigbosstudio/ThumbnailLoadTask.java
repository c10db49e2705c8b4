/*
 * Loads one thumbnail asynchronously: doInBackground decodes the asset and puts it into
 * BitmapCache off the UI thread, and onPostExecute, on the UI thread, applies it only if the
 * view's tag still equals the path. A view whose tag does not hold the path when the task finishes
 * gets nothing, though the image is still cached.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the assets off the UI thread and caches it. The view gets it only
 * while its tag still holds that path, since a recycled view may have been bound to another.
 */
public final class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = imageView.getContext().getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            // Cached even if the view has since been rebound, so a later bind of this path hits
            // the cache.
            BitmapCache.getInstance(imageView.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            // Null leaves the view unchanged and caches nothing.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag means a second task for the same path will not set the image again.
            imageView.setTag(null);
        }
    }
}
