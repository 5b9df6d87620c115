package app.clicks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;


import app.billing.NotificationsFragment;
import app.notifications.NotificationList;
import app.response.Replies;

import mobile.android.cepm_android.controller.DashboardActivity;

/**
 * Local broadcast receiver. Kind 2 is the dashboard's: when the push service reports a new
 * notification, the notifications screen reloads its list from the preferences the service has
 * just written.
 */
public final class NotificationsReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;

    public NotificationsReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsFragment fragment = ((DashboardActivity) target).notificationsFragment;
        // The list exists only once the notifications screen has been shown.
        if (fragment == null || fragment.adapter == null) {
            return;
        }
        NotificationList stored = (NotificationList) Replies.parse(NotificationList.class,
                fragment.preferences.getString(fragment.userPreferencesKey, ""));
        if (stored != null && stored.getNotifications() != null) {
            fragment.adapter.items = stored.getNotifications();
            fragment.adapter.notifyDataSetChanged();
            fragment.emptyViewContainer.setVisibility(stored.getNotifications().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
