/*
 * Listens for the system's wallpaper-changed broadcast for one gallery activity. It shows a
 * success toast only while that activity has flagged a wallpaper change in progress, then clears
 * the flag so one change gives one toast.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class WallpaperChangeReceiver extends BroadcastReceiver {

    private final Gallery200592 activity;

    WallpaperChangeReceiver(Gallery200592 parent) {
        this.activity = parent;
    }

    @Override
    public final void onReceive(final Context ctxt, final Intent intent) {
        if (activity.waitingForWallpaper) {
            // Notify the user that the wallpaper was successfully set
            Toast.makeText(ctxt, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            activity.waitingForWallpaper = false;
        }
    }
}
