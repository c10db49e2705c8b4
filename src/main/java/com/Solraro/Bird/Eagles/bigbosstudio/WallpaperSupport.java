/*
 * isDisabled compares the running API level with ECLAIR: it is true only on API 4 and below.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.os.Build;

final class WallpaperSupport {

    /**
     * WallpaperManager exists from API 5 (ECLAIR) on.
     */
    static boolean isDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
