/*
 * Carries out one row click, choosing its action by kind: kind 0 moves the checked navigation item
 * and asks DashboardActivity to navigate to it, kind 1 checks one account's radio button in
 * NotificationListAdapter and enables AppUtils.selectionPositiveButton, and any other kind puts a
 * NotificationItem back into NotificationsFragment's list and saves it. Each handler is built per
 * row with the owning adapter or fragment, the row's holder or item, and its position; the casts
 * in onClick hold only when these match the kind.
 */
package app.adapters;

import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;

import java.util.HashMap;

import mobile.android.cepm_android.controller.DashboardActivity;
import app.navigation.NavigationItemState;
import app.instanceid.AppIdStore;
import app.billing.NotificationsFragment;
import utils.AppUtils;
import app.dialogs.SelectionViewHolder;
import app.notifications.NotificationItem;
import accounts.Account;

public final class ClickHandler implements View.OnClickListener {
    // Selects which click action runs: 0 navigation item, 1 account selection, other re-inserts a notification.
    public final int kind;
    /**
     * Owner and target types depend on kind: DashboardNavigationAdapter with NavigationItemHolder
     * for 0, NotificationListAdapter with SelectionViewHolder for 1, otherwise
     * NotificationsFragment with the NotificationItem.
     */
    public final Object owner;
    public final Object target;
    public final int position;

    public ClickHandler(NotificationListAdapter owner, SelectionViewHolder target, int position) {
        this.kind = 1;
        this.owner = owner;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Only the kind 0 scan uses this, and it starts at key 1, so a holder stored under key 0
        // is never examined.
        int index = 1;
        switch (this.kind) {
            case 0: {
                DashboardNavigationAdapter navigationAdapter = (DashboardNavigationAdapter) this.owner;
                if (((NavigationItemState) navigationAdapter.items.get(this.position)).selectable) {
                    // Tries keys 1 through holders.size() and unchecks the first checked switch,
                    // leaving at most one checked; with 3 stored holders, keys 1, 2 and 3 are
                    // tried.
                    while (true) {
                        SparseArray holders = navigationAdapter.holders;
                        if (index > holders.size()) {
                            break;
                        }
                        if (((NavigationItemHolder) holders.get(index)).switchView.isChecked()) {
                            navigationAdapter.resetItemState((NavigationItemHolder) holders.get(index));
                            break;
                        }
                        index++;
                    }
                    // Recording selectedType lets later binds reselect this row.
                    navigationAdapter.selectedType = ((NavigationItemState) navigationAdapter.items.get(this.position)).type;
                    navigationAdapter.selectItem((NavigationItemHolder) this.target, this.position);
                }
                // Navigation happens even for non-selectable items; only the change of checked
                // state is skipped for them.
                AppIdStore listener = navigationAdapter.listener;
                if (listener != null) {
                    NavigationItemState newItem = (NavigationItemState) navigationAdapter.items.get(this.position);
                    DashboardActivity dashboardActivity = (DashboardActivity) listener.target;
                    dashboardActivity.navigateTo(newItem);
                }
                return;
            }
            case 1: {
                int buttonIndex = 0;
                NotificationListAdapter listAdapter = (NotificationListAdapter) this.owner;
                // listener is treated as a HashMap from Integer index to RadioButton, with keys 0 to
                // size-1.
                while (buttonIndex < ((HashMap) listAdapter.listener).size()) {
                    // Unchecks the first checked button only; the clicked row's button is checked
                    // next, keeping a single choice.
                    Object buttons = listAdapter.listener;
                    if (((RadioButton) ((HashMap) buttons).get(buttonIndex)).isChecked()) {
                        ((RadioButton) ((HashMap) buttons).get(buttonIndex)).setChecked(false);
                        break;
                    }
                    buttonIndex++;
                }
                ((SelectionViewHolder) this.target).radioButton.setChecked(true);
                listAdapter.formatter = (Account) listAdapter.items.get(this.position);
                AppUtils.selectionPositiveButton.setEnabled(true);
                return;
            }
            default: {
                NotificationsFragment fragment = (NotificationsFragment) this.owner;
                NotificationListAdapter listAdapter = fragment.adapter;
                NotificationItem notification = (NotificationItem) this.target;
                // List.add throws IndexOutOfBoundsException if the list has shrunk below the
                // stored position since the handler was built.
                listAdapter.items.add(this.position, notification);
                listAdapter.notifyItemInserted(this.position);
                fragment.saveNotifications();
                // The list now holds at least one item, so the empty-state view is hidden.
                fragment.emptyViewContainer.setVisibility(View.GONE);
                return;
            }
        }
    }

    public ClickHandler(Object owner, int position, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
        this.target = target;
    }
}
