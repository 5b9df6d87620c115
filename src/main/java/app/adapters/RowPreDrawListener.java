/*
 * Applies the same once-only pre-draw animation used for groups to a single account row. The row's
 * height before its content area changed is compared with its height after layout, and the
 * difference is animated. Type 0 expands for 300 ms and first pins rowContainer to the old height;
 * other values collapse for 250 ms. HeightAnimationListener modes 3 and 4 and AnimatorEndListener
 * modes 2 and 3 carry out and finish the two paths.
 */
package app.adapters;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import animation.HeightAnimationListener;

import charts.ConsumptionChartHelper;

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
        ConsumptionChartHelper chartHelper = this.chartHelper;
        int startHeight = this.startHeight;
        ConsumptionHolder holder = this.holder;
        ViewTreeObserver observer = this.observer;

        switch (this.type) {
            case 0:
                // Removes itself after the first call, guarded by isAlive because removing from a
                // dead observer throws.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                // The delta is positive when opening, e.g. 80 to 260 gives 180, and negative when
                // closing.
                int expandDelta = holder.rowContainer.getHeight() - startHeight;
                holder.rowContainer.getLayoutParams().height = startHeight;
                holder.rowContainer.requestLayout();

                ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                expandAnimator.setInterpolator(chartHelper.expandInterpolator);
                expandAnimator.addUpdateListener(new HeightAnimationListener(this, expandDelta, 3));
                expandAnimator.addListener(new AnimatorEndListener(this, 2));
                expandAnimator.start();
                return false;

            default:
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                int collapseDelta = holder.rowContainer.getHeight() - startHeight;
                // The content area is made visible again for the length of the collapse;
                // AnimatorEndListener hides it when the animation ends.
                holder.expandCollapseArea.setVisibility(View.VISIBLE);

                ValueAnimator collapseAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
                collapseAnimator.setInterpolator(chartHelper.collapseInterpolator);
                collapseAnimator.addUpdateListener(new HeightAnimationListener(this, collapseDelta, 4));
                collapseAnimator.addListener(new AnimatorEndListener(this, 3));
                collapseAnimator.start();
                return false;
        }
    }
}
