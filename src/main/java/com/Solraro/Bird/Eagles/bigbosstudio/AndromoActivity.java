/*
 * Every screen's onCreate runs in a fixed order here: the subclass's setContentView, then
 * action-bar visibility and the Up arrow from the subclass's answers, then a post to the decor
 * view that calls onDelayedAdLoad once. The other abstract answers are not read in this class.
 * NavigationHelper decides whether a parent is reachable by trying to load each parent class name.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout, the action bar and its Up arrow, and loads the ad
 * once the page has loaded. The analytics and window-colour hooks are only declared; no
 * analytics service exists.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Null when the window's theme provides no action bar; then neither visibility nor the Up
        // arrow is set.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // Set whether the bar was just shown or hidden.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Runs after the window's first layout pass, i.e. once the page has loaded.
        getWindow().getDecorView().post(new Runnable() {
            public final void run() {
                onDelayedAdLoad();
            }
        });
    }

    // Called to lazy-load an ad view after the page loads:
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Tells whether one of the activity's parent screens is a class that the app holds.
     */
    public static class NavigationHelper {
        public boolean canReachParent(AndromoActivity activity, String style) {
            // Returns true at the first name that loads, so later names are never tried;
            // Class.forName also initializes that class, and an empty array gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException ignored) {
                }
            }
            return false;
        }
    }
}
