/*
 * Lets an ActionBarDrawerToggle drive a Toolbar's navigation icon. The toggle hands its drawer
 * indicator and a description resource to setActionBarUpIndicator, which puts both on the toolbar.
 * The icon and description the toolbar had at construction are kept, so getThemeUpIndicator and a
 * description resource of 0 can give them back.
 */
package app.clicks;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows a DrawerToggle's indicator as the navigation icon of a toolbar (appcompat keeps its own
 * toolbar delegate private).
 */
public final class ToolbarDelegate implements ActionBarDrawerToggle.Delegate {
    public final Toolbar toolbar;
    public final Drawable defaultUpIndicator;
    public final CharSequence defaultContentDescription;

    public ToolbarDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
        // Read once at construction, so this is whatever icon the toolbar had then; later changes
        // to the toolbar are not seen here.
        defaultUpIndicator = toolbar.getNavigationIcon();
        defaultContentDescription = toolbar.getNavigationContentDescription();
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        toolbar.setNavigationIcon(upDrawable);
        setActionBarDescription(contentDescRes);
    }

    /**
     * 0 restores the description the toolbar had before.
     */
    @Override
    public void setActionBarDescription(int contentDescRes) {
        if (contentDescRes == 0) {
            toolbar.setNavigationContentDescription(defaultContentDescription);
        } else {
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return defaultUpIndicator;
    }

    @Override
    public Context getActionBarThemedContext() {
        return toolbar.getContext();
    }

    @Override
    public boolean isNavigationVisible() {
        // Always true, so the toggle treats its indicator as shown whatever the toolbar's own
        // state.
        return true;
    }
}
