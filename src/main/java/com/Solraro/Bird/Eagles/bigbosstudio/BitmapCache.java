/*
 * One LruCache of decoded thumbnails for the whole process, keyed by asset path; getDrawable reads
 * it and, on a miss, executes the task it is given, whose background work calls put.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The process's thumbnails, kept by asset path. A miss starts the given task, which loads the
 * thumbnail and puts it here.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache() {
        // An eighth of the memory the process may use, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Sizes are in KB to match the limit, and the +1 makes each entry count at least 1
                // KB: a 100x100 ARGB_8888 bitmap is 40000 bytes, so 39 + 1 = 40.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // A miss returns null at once; AsyncTask allows one execute per instance, so each call
            // needs a fresh task.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
