/*
 * Handles the three clicks of a notification row, chosen by action. Delete removes the item from
 * the fragment's list, notifies the removal, saves, shows the empty view when nothing is left, and
 * offers a long Snackbar with an undo handler given the old position and item. Open hands the
 * position and item to the fragment, while toggle flips the read flag, asks for a rebind and
 * saves. Each branch reads the position at click time and reaches the fragment through the
 * adapter's ScreenCallback, so it only works with a mode 0 adapter whose target is a
 * NotificationsFragment.
 */
package app.adapters;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.billing.NotificationsFragment;
import app.callbacks.ScreenCallback;
import app.notifications.NotificationItem;

import mobile.android.cepm_android.R;

public final class RowActionListener implements View.OnClickListener {
    // 0: delete, 1: open, anything else: toggle the read state
    public final int action;
    public final NotificationListAdapter adapter;
    public final NotificationViewHolder holder;
    public final NotificationItem item;

    public RowActionListener(NotificationListAdapter adapter, NotificationViewHolder holder, NotificationItem item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ScreenCallback callbackHolder = (ScreenCallback) this.adapter.listener;
                // The position is read now rather than at bind, so the index reflects rows removed
                // or moved since this row was bound.
                int position = this.holder.getAdapterPosition();
                NotificationItem removed = this.item;
                NotificationsFragment fragment = (NotificationsFragment) callbackHolder.target;
                NotificationListAdapter listAdapter = fragment.adapter;
                // Removes by object, not by index, then notifies with the held position; this acts
                // on the fragment's adapter, which is not necessarily this.adapter.
                listAdapter.items.remove(removed);
                listAdapter.notifyItemRemoved(position);
                fragment.saveNotifications();
                if (fragment.adapter.items.size() == 0) {
                    fragment.emptyViewContainer.setVisibility(View.VISIBLE);
                }

                View container = fragment.rootView.findViewById(R.id.main_container_view);
                String message = fragment.getString(R.string.notification_deleted);
                Snackbar bar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
                fragment.undoSnackbar = bar;
                // listener behind the undo action
                ClickHandler undoListener = new ClickHandler(fragment, position, removed, 2);
                CharSequence undoText = bar.getContext().getText(R.string.undo);
                bar.setAction(undoText, undoListener);

                // Shows the bar, after any bar already on screen, for the long duration.
                bar.show();
                return;
            }
            case 1: {
                ScreenCallback callbackHolder = (ScreenCallback) this.adapter.listener;
                int position = this.holder.getAdapterPosition();
                ((NotificationsFragment) callbackHolder.target).openNotification(position, this.item);
                return;
            }
            default: {
                ScreenCallback callbackHolder = (ScreenCallback) this.adapter.listener;
                int position = this.holder.getAdapterPosition();
                NotificationsFragment fragment = (NotificationsFragment) callbackHolder.target;
                NotificationItem toggled = this.item;
                toggled.setRead(!toggled.isRead());
                // The rebind runs onBindViewHolder, which redraws the read dot from the new flag.
                fragment.adapter.notifyItemChanged(position);
                fragment.saveNotifications();
                return;
            }
        }
    }
}
