/*
 * Both switches return false here, since nothing in this class assigns them; launch opens the
 * system's ACTION_SET_WALLPAPER picker.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, as a fallback for setting the wallpaper. The app prefers the
 * ATTACH_DATA chooser and the direct stream, so the fallback is switched off.
 */
final class WallpaperFallback {

    private static boolean fallbackPreferred = false;

    private static boolean available = false;

    static boolean isFallbackPreferred() {
        return fallbackPreferred;
    }

    static boolean isAvailable() {
        return available;
    }

    static void launch(Activity activity) {
        // Throws ActivityNotFoundException if no app handles the picker intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
