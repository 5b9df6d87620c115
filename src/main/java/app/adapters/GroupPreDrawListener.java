/*
 * Runs once, on the first pre-draw after a group's accounts area was shown or hidden, and animates
 * the group's height from its old value to the newly laid-out one. Type 0 expands over 300 ms with
 * the helper's expand interpolator; any other value collapses over 250 ms with the collapse
 * interpolator. The difference between the new and old heights goes to HeightAnimationListener,
 * and AnimatorEndListener settles the final state.
 */
package app.adapters;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import animation.HeightAnimationListener;

import charts.ConsumptionChartHelper;

public final class GroupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final Object holder;
    public final Object observer;
    public final Object chartHelper;
    /**
     * Height of mainContainer measured before the visibility change.
     */
    public final int startHeight;
    public final int type;

    public GroupPreDrawListener(ConsumptionChartHelper chartHelper, ViewTreeObserver observer, GroupHolder holder, int startHeight, int type) {
        this.type = type;
        this.chartHelper = chartHelper;
        this.observer = observer;
        this.holder = holder;
        this.startHeight = startHeight;
    }

    @Override
    public final boolean onPreDraw() {
        Object chartHelperRef = chartHelper;
        int startHeight = this.startHeight;
        Object holderRef = holder;
        Object observerRef = observer;

        switch (this.type) {
            case 0:
                ViewTreeObserver observer = (ViewTreeObserver) observerRef;

                // The listener removes itself so it runs only once; isAlive is checked first
                // because removing from a dead ViewTreeObserver throws IllegalStateException.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                GroupHolder groupHolder = (GroupHolder) holderRef;
                int expandDelta = groupHolder.mainContainer.getHeight() - startHeight;
                // Pinning the height back to the old value before this frame keeps the container
                // from jumping to full size; e.g. going from 120 to 400 animates a delta of 280
                // starting at 120.
                groupHolder.mainContainer.getLayoutParams().height = startHeight;
                groupHolder.mainContainer.requestLayout();

                ConsumptionChartHelper helper = (ConsumptionChartHelper) chartHelperRef;
                ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                expandAnimator.setInterpolator(helper.expandInterpolator);
                expandAnimator.addUpdateListener(new HeightAnimationListener(this, expandDelta, 1));
                expandAnimator.addListener(new AnimatorEndListener(this, 0));
                expandAnimator.start();
                // Returning false cancels this drawing pass, so the unpinned layout is never
                // drawn.
                return false;

            default:
                ViewTreeObserver observer2 = (ViewTreeObserver) observerRef;

                if (observer2.isAlive()) {
                    observer2.removeOnPreDrawListener(this);
                }

                GroupHolder groupHolder2 = (GroupHolder) holderRef;
                int collapseDelta = groupHolder2.mainContainer.getHeight() - startHeight;
                // The accounts area is shown again so its content stays visible while the height
                // shrinks; AnimatorEndListener hides it at the end.
                groupHolder2.accountsContainer.setVisibility(View.VISIBLE);

                ConsumptionChartHelper helper2 = (ConsumptionChartHelper) chartHelperRef;
                ValueAnimator collapseAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
                collapseAnimator.setInterpolator(helper2.collapseInterpolator);
                collapseAnimator.addUpdateListener(new HeightAnimationListener(this, collapseDelta, 2));
                collapseAnimator.addListener(new AnimatorEndListener(this, 1));
                collapseAnimator.start();
                return false;
        }
    }
}
