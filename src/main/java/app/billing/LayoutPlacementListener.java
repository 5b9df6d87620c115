package app.billing;

import android.view.View;
import android.view.ViewTreeObserver;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;
import utils.AppUtils;

/**
 * Places views once they are laid out (a global-layout listener). Kind 5 runs once the
 * dashboard's reference card is laid out: it moves the card rows down by the room they leave
 * free, so they sit at the bottom over the background image, and stores that margin for the next
 * starts. Then the dashboard counts as set up (homeEnabled false).
 */
public final class LayoutPlacementListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final Object target;

    public LayoutPlacementListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case 5: {
                ScrollToViewListener listener = (ScrollToViewListener) target;
                listener.anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View content = listener.scrollView.getChildAt(0);
                int margin = Math.max(0, listener.scrollView.getHeight() - content.getHeight());
                AppUtils.setTopMargin(listener.scrollView, margin);
                AppUtils.savePreference(listener.anchor.getContext(), listener.anchor.getContext()
                        .getString(R.string.cepm_shared_preferences_menu_content_rows_container_margin_top), String.valueOf(margin));
                ((DashboardActivity) listener.host.listener).homeEnabled = false;
                break;
            }
            default:
                break;
        }
    }
}
