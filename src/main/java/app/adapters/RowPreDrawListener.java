package app.adapters;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import animation.HeightAnimationListener;

import charts.ConsumptionChartHelper;

/**
 * Row-level counterpart of GroupPreDrawListener. It animates a consumption row's height over an
 * expand (type 0) or collapse (any other value) of its expand area.
 */
public final class RowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ConsumptionHolder holder;
    public final ViewTreeObserver observer;
    public final ConsumptionChartHelper chartHelper;
    public final int startHeight;
    public final int type;

    public RowPreDrawListener(ConsumptionChartHelper chartHelper, ViewTreeObserver observer, ConsumptionHolder holder, int startHeight, int type) {
        this.type = type;
        this.chartHelper = chartHelper;
        this.observer = observer;
        this.holder = holder;
        this.startHeight = startHeight;
    }

    @Override
    public final boolean onPreDraw() {
        int type = this.type;
        ConsumptionChartHelper chartHelper = this.chartHelper;
        int startHeight = this.startHeight;
        ConsumptionHolder holder = this.holder;
        ViewTreeObserver observer = this.observer;

        switch (type) {
            case 0:
                if (observer.isAlive()) {
                    // Removed before anything else so a later pre-draw pass cannot start a second
                    // animation.
                    observer.removeOnPreDrawListener(this);
                }

                // Example: a row growing from 90 to 400 pixels gives 310. Collapsing gives a
                // negative value.
                int newHeight = holder.rowContainer.getHeight() - startHeight;
                // Pinned to the pre-change height so the animation starts from it.
                holder.rowContainer.getLayoutParams().height = startHeight;
                holder.rowContainer.requestLayout();

                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                animator.setInterpolator((Interpolator) chartHelper.expandInterpolator);
                animator.addUpdateListener(new HeightAnimationListener(this, newHeight, 3));
                animator.addListener(new AnimatorEndListener(this, 2));
                animator.start();
                // Returning false cancels this draw, so the unpinned height is not drawn for one
                // frame.
                return false;

            default:
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                int newHeight2 = holder.rowContainer.getHeight() - startHeight;
                // Re-shown for the shrink. AnimatorEndListener type 3 hides it when the animation
                // ends.
                holder.expandCollapseArea.setVisibility(0);

                ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
                animator2.setInterpolator((Interpolator) chartHelper.collapseInterpolator);
                animator2.addUpdateListener(new HeightAnimationListener(this, newHeight2, 4));
                animator2.addListener(new AnimatorEndListener(this, 3));
                animator2.start();
                return false;
        }
    }
}
