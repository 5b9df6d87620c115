package animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import app.adapters.GroupHolder;
import app.adapters.GroupPreDrawListener;
import app.adapters.RowPreDrawListener;

/**
 * Moves a container's height from the owner's start height by delta as the animation runs.
 * Kind 1 expands a group and fades its accounts in, 2 collapses a group and fades them out, 3
 * expands and 4 collapses a consumption row.
 */
public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final ViewTreeObserver.OnPreDrawListener owner;
    public final int delta;
    public final int kind;

    public HeightAnimationListener(ViewTreeObserver.OnPreDrawListener owner, int delta, int kind) {
        this.owner = owner;
        this.delta = delta;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();
        int startHeight;
        View container;
        switch (kind) {
            case 1:
            case 2: {
                GroupPreDrawListener listener = (GroupPreDrawListener) owner;
                GroupHolder holder = (GroupHolder) listener.holder;
                startHeight = listener.startHeight;
                container = holder.mainContainer;
                holder.accountsContainer.setAlpha(kind == 1 ? fraction : 1f - fraction);
                break;
            }
            default: {
                RowPreDrawListener listener = (RowPreDrawListener) owner;
                startHeight = listener.startHeight;
                container = listener.holder.rowContainer;
                break;
            }
        }
        container.getLayoutParams().height = startHeight + (int) (delta * fraction);
        container.requestLayout();
    }
}
