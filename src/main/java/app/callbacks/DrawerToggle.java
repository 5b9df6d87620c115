package app.callbacks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.clicks.ActionBarDelegate;
import app.clicks.ActionBarHolder;
import app.clicks.ClickDispatcher;
import app.clicks.CompatActivity;
import app.clicks.DelegateProvider;
import app.clicks.FrameworkDelegate;
import app.clicks.ToggleDelegate;
import app.drawer.DrawerListener;
import app.graphics.ArrowDrawable;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;

/**
 * Keeps the navigation indicator in step with the drawer. The arrow drawable follows the slide
 * offset, and the indicator goes through a delegate chosen by what the host provides.
 */
public final class DrawerToggle implements DrawerListener
{
    public final int closeDescRes;
    public final int openDescRes;
    public final ArrowDrawable arrowDrawable;
    public final DrawerLayout drawerLayout;
    public final ToggleDelegate delegate;

    public boolean warned;
    public View.OnClickListener navigationClickListener;

    public boolean indicatorEnabled;
    public final DashboardActivity activity;
    public Drawable drawable;

    public DrawerToggle(DashboardActivity activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        this.activity = activity;
        indicatorEnabled = true;
        warned = false;

        // A given toolbar wins over the host's action bar. Its navigation click is routed back to
        // this toggle.
        if (toolbar != null)
        {
            delegate = new androidx.activity.result.d_2(toolbar);
            toolbar.setNavigationOnClickListener(new ClickDispatcher(0, this));
        } else
        {
            // Without a toolbar, a DelegateProvider host uses its compat delegate. Any other
            // activity falls back to FrameworkDelegate.
            if (host instanceof DelegateProvider)
            {
                ActionBarHolder actionBar = (ActionBarHolder)((CompatActivity)(DelegateProvider)host).getDelegate();
                delegate = new ActionBarDelegate(actionBar);
            } else
            {
                delegate = new FrameworkDelegate(host);
            }
        }

        this.drawerLayout = drawerLayout;
        openDescRes       = R.string.open_drawer_content_desc_res;
        closeDescRes      = R.string.close_drawer_content_desc_res;
        // Must come after delegate is assigned, because both the arrow and the up indicator are
        // read from it.
        arrowDrawable     = new ArrowDrawable(delegate.getActionBarThemedContext());
        drawable          = delegate.getThemeUpIndicator();
    }

    public void setSlideOffset(float slideOffset)
    {
        ArrowDrawable arrowDrawable = this.arrowDrawable;
        // flipped changes only at exactly 1.0 and 0.0. During a slide it keeps the direction of
        // the last fully open or fully closed state.
        if (slideOffset == 1.0F)
        {
            if (!arrowDrawable.flipped)
            {
                arrowDrawable.flipped = true;
                arrowDrawable.invalidateSelf();
            }
        } else if (slideOffset == 0.0F)
        {
            if (arrowDrawable.flipped)
            {
                arrowDrawable.flipped = false;
                arrowDrawable.invalidateSelf();
            }
        }

        // Redraws only on a real change, so repeated identical offsets cost no invalidate.
        if (arrowDrawable.progress != slideOffset)
        {
            arrowDrawable.progress = slideOffset;
            arrowDrawable.invalidateSelf();
        }
    }

    public void setActionBarIndicator(Drawable indicator, int contentDescRes)
    {
        ToggleDelegate delegate = this.delegate;
        // The warning is logged at most once per toggle.
        if(!warned && !delegate.isNavigationVisible())
        {
            String warning = "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);";
            Log.w("ActionBarDrawerToggle", warning);
            warned = true;
        }
        delegate.setActionBarUpIndicator(indicator, contentDescRes);
    }
}
