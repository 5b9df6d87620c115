package app.billing;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobile.android.cepm_android.R;

public final class GroupSwipeCallback extends a1.x_2 {

  public final GroupsFragment fragment;

  public GroupSwipeCallback(GroupsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void c(RecyclerView recyclerView, a1.n1_2 viewHolder, float dX, float dY, int actionState,
      boolean isCurrentlyActive) {
    // While swiping, the row fades with horizontal distance. Example: dX at half the row width
    // gives alpha 0.5, and the full width gives 0.
    if (actionState == 1) {
      float alpha = 1 - Math.abs(dX) / viewHolder.a.getWidth();
      viewHolder.a.setAlpha(alpha);
      viewHolder.a.setTranslationX(dX);
    } else {
      View itemView = viewHolder.a;
      if (Build.VERSION.SDK_INT >= 21) {
        if (isCurrentlyActive) {
          // While active on API 21+, the row is raised one unit above the highest sibling
          // elevation. The original elevation is stored in the tag only once, so repeated calls
          // keep the first value.
          Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
          if (originalElevation == null) {
            originalElevation = h0.z0_2.g(itemView);
            float newElevation = 0f;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View child = recyclerView.getChildAt(i);
              if (child != itemView) {
                float elevation = h0.z0_2.g(child);
                if (elevation > newElevation) {
                  newElevation = elevation;
                }
              }
            }
            h0.z0_2.x(itemView, newElevation + 1);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
          }
        }
      }
      itemView.setTranslationX(dX);
      itemView.setTranslationY(dY);
    }
  }
}
