/*
 * Hands the intent straight to startActivity, which throws ActivityNotFoundException when no
 * activity resolves it.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts another screen from an activity.
 */
final class ActivityLauncher {

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
