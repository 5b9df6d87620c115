/*
 * Keeps an arrow drawable and the navigation icon's accessibility text in step with a
 * DrawerLayout, in the manner of ActionBarDrawerToggle. The constructor picks the delegate that
 * owns the icon: a toolbar-based one when a Toolbar is given, otherwise the host's own delegate or
 * a framework one. Slide events drive the arrow, and open and close events also swap the
 * description while indicatorEnabled is set.
 */
package app.callbacks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import app.clicks.ClickDispatcher;
import androidx.appcompat.app.ActionBarDrawerToggle.DelegateProvider;
import app.clicks.FrameworkDelegate;
import app.clicks.ToolbarDelegate;
import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;

public final class DrawerToggle implements DrawerListener
{
    public final int closeDescRes;
    public final int openDescRes;
    public final DrawerArrowDrawable arrowDrawable;
    public final DrawerLayout drawerLayout;
    public final ActionBarDrawerToggle.Delegate delegate;

    /**
     * Set after the first invisible-icon warning, so that warning is logged at most once per
     * instance.
     */
    public boolean warned;
    public View.OnClickListener navigationClickListener;

    public boolean indicatorEnabled;
    public final DashboardActivity activity;
    public Drawable homeAsUpIndicator;

    public DrawerToggle(DashboardActivity activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        this.activity = activity;
        indicatorEnabled = true;
        warned = false;

        if (toolbar != null)
        {
            delegate = new ToolbarDelegate(toolbar);
            // Toolbar navigation clicks go to ClickDispatcher in case 0, holding this toggle.
            toolbar.setNavigationOnClickListener(new ClickDispatcher(0, this));
        } else
        {
            if (host instanceof DelegateProvider)
            {
                delegate = ((DelegateProvider) host).getDrawerToggleDelegate();
            } else
            {
                delegate = new FrameworkDelegate(host);
            }
        }

        this.drawerLayout = drawerLayout;
        openDescRes       = R.string.open_drawer_content_desc_res;
        closeDescRes      = R.string.close_drawer_content_desc_res;
        // The arrow needs the delegate's themed context, so the delegate must be chosen before
        // this line.
        arrowDrawable     = new DrawerArrowDrawable(delegate.getActionBarThemedContext());
        homeAsUpIndicator = delegate.getThemeUpIndicator();
    }

    public void setSlideOffset(float slideOffset)
    {
        DrawerArrowDrawable arrowDrawable = this.arrowDrawable;
        // The mirror flag changes only at the ends: fully open (1.0) mirrors the arrow and fully
        // closed (0.0) restores it. Offsets in between keep whichever was set last, so the arrow
        // turns one way while opening and the other while closing.
        if (slideOffset == 1.0F)
        {
            arrowDrawable.setVerticalMirror(true);
        } else if (slideOffset == 0.0F)
        {
            arrowDrawable.setVerticalMirror(false);
        }

        arrowDrawable.setProgress(slideOffset);
    }

    public void setActionBarIndicator(Drawable indicator, int contentDescRes)
    {
        ActionBarDrawerToggle.Delegate delegate = this.delegate;
        // Visibility is checked only until the first warning; afterwards the indicator is set
        // without checking.
        if(!warned && !delegate.isNavigationVisible())
        {
            String warning = "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);";
            Log.w("ActionBarDrawerToggle", warning);
            warned = true;
        }
        delegate.setActionBarUpIndicator(indicator, contentDescRes);
    }

    /**
     * The arrow follows the drawer as it slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
        // Clamped to 0..1, e.g. 1.2 becomes 1.0 and -0.1 becomes 0.0, so the end-point mirror
        // checks in setSlideOffset still match.
        setSlideOffset(Math.min(1.0F, Math.max(0.0F, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        setSlideOffset(1.0F);
        if (indicatorEnabled)
        {
            // While the drawer is open, the icon describes the close action; onDrawerClosed
            // switches it back to the open description.
            delegate.setActionBarDescription(closeDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        setSlideOffset(0.0F);
        if (indicatorEnabled)
        {
            delegate.setActionBarDescription(openDescRes);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {
    }
}
