/*
 * Finishes the height animations started by GroupPreDrawListener and RowPreDrawListener; when an
 * animator ends, type picks which holder to settle. Types 0 and 2 end an expand of a group or a
 * row, and types 1 and 3 (default) end a collapse. Each path returns the height to WRAP_CONTENT so
 * later content changes resize the container. Collapse paths also hide the content area and turn
 * the arrow back to 0 degrees, while expand paths turn it to 180.
 */
package app.adapters;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class AnimatorEndListener implements Animator.AnimatorListener {

    public final ViewTreeObserver.OnPreDrawListener listener;
    public final int type;

    public AnimatorEndListener(ViewTreeObserver.OnPreDrawListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Nothing is done here; Android's Animator still calls onAnimationEnd after a cancel, so the
     * final state is applied either way.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ViewTreeObserver.OnPreDrawListener listener = this.listener;

        switch (this.type) {
            case 0:
                GroupPreDrawListener groupListener = (GroupPreDrawListener) listener;
                ((GroupHolder) groupListener.holder).mainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((GroupHolder) groupListener.holder).expandCollapseImage.setRotation(180f);
                return;

            case 1:
                GroupPreDrawListener groupListener2 = (GroupPreDrawListener) listener;
                ((GroupHolder) groupListener2.holder).mainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                GroupHolder groupHolder = (GroupHolder) groupListener2.holder;
                // The accounts area stays visible while the collapse animation runs and is hidden
                // only here, once the height has shrunk.
                groupHolder.accountsContainer.setVisibility(View.GONE);
                groupHolder.expandCollapseImage.setRotation(0f);
                return;

            case 2:
                RowPreDrawListener rowListener = (RowPreDrawListener) listener;
                rowListener.holder.rowContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rowListener.holder.expandCollapseImage.setRotation(180f);
                return;

            default:
                RowPreDrawListener rowListener2 = (RowPreDrawListener) listener;
                rowListener2.holder.rowContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                ConsumptionHolder rowHolder = rowListener2.holder;
                rowHolder.expandCollapseArea.setVisibility(View.GONE);
                rowHolder.expandCollapseImage.setRotation(0f);
                return;
        }
    }
}
