// Stand-in for the ad service: no ad network is rebuilt here. It serves no ad and leaves the
// slot empty.
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adContainer) {
    }
}
