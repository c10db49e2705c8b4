/*
 * Reads the theme from the activity's manifest entry, falling back to the application's theme when
 * the package manager cannot find that component.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Resolves the theme that an activity runs with.
 */
final class ThemeResolver {

    static int getThemeId(Activity activity) {
        try {
            // The activity's own theme, or the application's when it has none.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
