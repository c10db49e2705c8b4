/*
 * Finds the app's MAIN/LAUNCHER activities, picks the one whose class name ends with the gallery
 * name, builds it with that intent and polls the main looper until every grid child shows a
 * thumbnail. start() uses that to print a summary and render the decor view to a PNG; the tests
 * call launch to get the same opened state.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, its Android host here. It opens the launcher entry
 * named by -Dgallery (Gallery200591 by default) as the launcher does, waits for the thumbnails,
 * prints the screen's title and how many thumbnails show, and writes target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("gallery", "Gallery200591");
        AndromoActivity gallery = launch(name).get();
        System.out.println(gallery.getSupportActionBar().getTitle() + ": "
                + shownThumbnails(gallery.findViewById(R.id.recycler)) + " thumbnails");
        View window = gallery.getWindow().getDecorView();
        // Needs a laid-out window, since a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; a missing target folder makes this throw
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the MAIN/LAUNCHER entry of that name, lays it out and waits for its thumbnails.
     */
    static ActivityController<? extends AndromoActivity> launch(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(intent, 0)) {
            // The dot forces a whole simple-name match; without it, "200591" alone would match
            // Gallery200591.
            if (entry.activityInfo.name.endsWith("." + name)) {
                intent.setClassName(app, entry.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityController<? extends AndromoActivity> gallery = Robolectric.buildActivity(
                        Class.forName(entry.activityInfo.name).asSubclass(AndromoActivity.class), intent).setup();
                RecyclerView recycler = gallery.get().findViewById(R.id.recycler);
                // Allows up to 10 s: each pass sleeps 10 ms so the AsyncTask threads can decode,
                // then idles the main looper to deliver onPostExecute.
                long end = System.currentTimeMillis() + 10000;
                do {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                } while ((recycler.getChildCount() == 0 || shownThumbnails(recycler) < recycler.getChildCount())
                        && System.currentTimeMillis() < end);
                // Returned even after a timeout; the callers' assertions then fail on the missing
                // thumbnails.
                return gallery;
            }
        }
        throw new IllegalArgumentException("no launcher entry " + name);
    }

    static int shownThumbnails(RecyclerView recycler) {
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Assumes every child holds an ImageView with the id thumbnail.
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
