package app.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The VerticalLinearLayoutManager extends {@link LinearLayoutManager} class with a vertical
 * orientation.
 */

public final class VerticalLinearLayoutManager extends LinearLayoutManager {

  public VerticalLinearLayoutManager() {
    super(null, VERTICAL, false);
  }

  /** Override canScrollVertically of LinearLayoutManager so it always returns false. */
  @Override
  public boolean canScrollVertically() {
    // canScrollVertically returns false for every instance, whatever the base class would return.
    return false;
  }
}
