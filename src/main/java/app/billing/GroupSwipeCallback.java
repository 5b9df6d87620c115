/*
 * Lets the user swipe group rows off the groups list and ask to remove them. onSwiped takes the
 * group out of the fragment's adapter at once and shows a confirmation. The confirmation's
 * AccountGroupDialogListener either sends the removal or reinserts the group. While a row is
 * swiped, onChildDraw fades and slides it itself, and clearView restores full opacity.
 */
package app.billing;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavigationSection;
import utils.AppUtils;
import mobile.android.cepm_android.R;

public final class GroupSwipeCallback extends ItemTouchHelper.Callback {

  /**
   * Supplies the adapter, context and strings used for the removal and its dialog.
   */
  public final GroupsFragment fragment;

  public GroupSwipeCallback(GroupsFragment fragment) {
    super();
    this.fragment = fragment;
  }

  /**
   * Group rows are swiped away to either side; they are not dragged.
   */
  @Override
  public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
  }

  @Override
  public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target) {
    // Moves never happen because dragging is off; false also reports that nothing moved.
    return false;
  }

  /**
   * The swiped group leaves the list at once and the user confirms its removal: the dialog's
   * listener removes it on the server, or puts it back at its position.
   */
  @Override
  public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    // The position is read before removal, and the same index is handed to the dialog listener for
    // a possible restore.
    int position = viewHolder.getAdapterPosition();
    NavigationSection group = (NavigationSection) fragment.adapter.groupList.remove(position);
    fragment.adapter.notifyItemRemoved(position);
    // The group's title is formatted into the confirmation message.
    AppUtils.showAlertDialog(fragment.context, fragment.getString(R.string.confirm),
        String.format(fragment.getString(R.string.remove_group_confirmation_message), group.title),
        fragment.getString(R.string.accept), fragment.getString(R.string.cancel),
        new AccountGroupDialogListener(fragment, position, group), false);
  }

  /**
   * A recycled row must not keep the fade of its swipe.
   */
  @Override
  public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    viewHolder.itemView.setAlpha(1);
  }

  @Override
  public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      float dX, float dY, int actionState,
      boolean isCurrentlyActive) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Alpha falls linearly with distance. On a 400-pixel row, dX of -100 gives 1 - 100/400 =
      // 0.75, and at full width it reaches 0.
      float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      // In other states, such as drag, the row is lifted above its siblings and moved by both
      // offsets.
      View itemView = viewHolder.itemView;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (isCurrentlyActive) {
          Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
          // The tag check makes the lift happen once per gesture; the old elevation is saved under
          // the library's previous-elevation tag id.
          if (originalElevation == null) {
            originalElevation = ViewCompat.getElevation(itemView);
            float newElevation = 0f;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
              View child = recyclerView.getChildAt(i);
              if (child != itemView) {
                float elevation = ViewCompat.getElevation(child);
                if (elevation > newElevation) {
                  newElevation = elevation;
                }
              }
            }
            // One unit above the highest sibling: siblings at 2 and 4 give the row 5.
            ViewCompat.setElevation(itemView, newElevation + 1);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
          }
        }
      }
      itemView.setTranslationX(dX);
      itemView.setTranslationY(dY);
    }
  }
}
