/*
 * Waits for the dashboard's background container to lay out once, then swaps itself for a
 * LayoutPlacementListener on the anchor view.
 */
package app.billing;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class ScrollToViewListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final DashboardFragment host;
  public final View              anchor;
  public final ScrollView        scrollView;

  public ScrollToViewListener(DashboardFragment host, View anchor, ScrollView scrollView) {
    this.host = host;
    this.anchor = anchor;
    this.scrollView = scrollView;
  }

  @Override
  public final void onGlobalLayout() {
    // Removed on its first call, so the swap happens only once.
    host.backgroundContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    anchor.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPlacementListener(5, this));
  }
}
