/*
 * Checks AndromoActivity through a gallery subclass whose parent list and ad hook are overridden,
 * and checks ThumbnailLoadTask with BitmapCache on two bare image views. The ad test idles the
 * main looper so the post from onCreate runs; the thumbnail test runs background work inline, so
 * only the post-execute step needs idling.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The base screen and the thumbnail loading that both galleries rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    /**
     * A gallery whose parent list names a missing class and one that the app holds.
     */
    public static class WithParent extends Gallery200591 {
        int adLoads;
        boolean laidOutAtAdLoad;

        @Override
        public String[] getParentClassNamesArray() {
            // The first name fails to load, so the Up arrow shows only if the check goes past that
            // ClassNotFoundException to the second.
            return new String[]{"com.Solraro.Bird.Eagles.bigbosstudio.Missing", Gallery200592.class.getName()};
        }

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            adLoads++;
            // Records the layout state at the moment the posted runnable runs.
            laidOutAtAdLoad = findViewById(R.id.recycler).isLaidOut();
        }
    }

    @Test
    public void upArrowOnlyWithReachableParentAndAdLoadedOnceAfterLayout() throws Exception {
        assertFalse(upArrow(Start.launch("Gallery200591").get().getSupportActionBar()));
        WithParent gallery = Robolectric.buildActivity(WithParent.class).setup().get();
        // Runs the runnable posted in onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upArrow(gallery.getSupportActionBar()));
        assertEquals(1, gallery.adLoads);
        assertTrue(gallery.laidOutAtAdLoad);
    }

    private static boolean upArrow(ActionBar actionBar) {
        // Reads the DISPLAY_HOME_AS_UP bit that setDisplayHomeAsUpEnabled toggles.
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void thumbnailIsCachedAndGoesOnlyToViewStillBoundToIt() {
        // Background work runs on the calling thread; onPostExecute is still posted to the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        // A full photo: the galleries' runs in this process cache only thumbnails.
        String path = "Gallery200591/gallery_965699_656757_200591/photo_2.jpg";
        ImageView waiting = new ImageView(app);
        ImageView rebound = new ImageView(app);
        waiting.setTag(path);
        rebound.setTag("another path");
        BitmapCache cache = BitmapCache.getInstance(app);
        // A miss returns null and executes the task for the waiting view.
        assertNull(cache.getDrawable(path, new ThumbnailLoadTask(waiting, path)));
        new ThumbnailLoadTask(rebound, path).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(waiting.getDrawable());
        assertNull(waiting.getTag());
        // The rebound view's tag differs, so its task caches the image but does not set it.
        assertNull(rebound.getDrawable());
        assertEquals("another path", rebound.getTag());
        // A hit: the drawable comes from the cache and this task is never executed.
        assertNotNull(cache.getDrawable(path, new ThumbnailLoadTask(waiting, path)));
    }
}
