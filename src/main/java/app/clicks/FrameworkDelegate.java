/*
 * Lets an ActionBarDrawerToggle show and describe its indicator on an activity's platform
 * ActionBar. Each method looks up activity.getActionBar() again on every call and, when there is
 * none, does nothing or falls back to the activity itself.
 */
package app.clicks;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * Shows a DrawerToggle's indicator as the home-as-up indicator of an activity's framework action
 * bar (appcompat keeps its own framework delegate private).
 */
public final class FrameworkDelegate implements ActionBarDrawerToggle.Delegate {
    public final Activity activity;

    public FrameworkDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getThemeUpIndicator() {
        // Reads homeAsUpIndicator through the action bar's style in its themed context, so the
        // default up icon matches the bar's theme.
        TypedArray attributes = getActionBarThemedContext().obtainStyledAttributes(null,
                new int[] {android.R.attr.homeAsUpIndicator}, android.R.attr.actionBarStyle, 0);
        Drawable indicator = attributes.getDrawable(0);
        // The drawable is taken out before the TypedArray is recycled, since a recycled array must
        // not be read again.
        attributes.recycle();
        return indicator;
    }

    @Override
    public Context getActionBarThemedContext() {
        ActionBar actionBar = activity.getActionBar();
        // With no action bar, the activity's own theme supplies the styled attributes.
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }

    @Override
    public boolean isNavigationVisible() {
        ActionBar actionBar = activity.getActionBar();
        // A missing bar counts as not visible, as does one whose display options lack home-as-up.
        return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upDrawable);
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(contentDescRes);
        }
    }
}
