/*
 * Applies a confirmed bulk change to every notification in the fragment's adapter, then refreshes
 * the list and stores it through saveNotifications.
 */
package app.billing;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import app.notifications.NotificationItem;

public final class BulkActionDialogListener implements DialogInterface.OnClickListener
{
	public final NotificationsFragment fragment;
	public final int actionType;

	public BulkActionDialogListener(NotificationsFragment fragment, int actionType)
	{
		this.actionType = actionType;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		// Only the positive button does anything; cancel or any other button leaves the list
		// unchanged.
		if (DialogInterface.BUTTON_POSITIVE == which)
		{
			// 0: mark all as read, 1: mark all as not read, any other: delete all
			switch (actionType)
			{
				case 0:
					for (NotificationItem notification :
							(ArrayList<NotificationItem>) fragment.adapter.items)
					{
						notification.setRead(true);
					}
					fragment.adapter.notifyDataSetChanged();
					fragment.saveNotifications();
					break;
				case 1:
					for (NotificationItem notification :
							(ArrayList<NotificationItem>) fragment.adapter.items)
					{
						notification.setRead(false);
					}
					fragment.adapter.notifyDataSetChanged();
					fragment.saveNotifications();
					break;
				default:
					// The adapter's list is emptied in place, so saveNotifications then stores an
					// empty list, and the empty view is shown.
					fragment.adapter.items.clear();
					fragment.adapter.notifyDataSetChanged();
					fragment.saveNotifications();
					fragment.emptyViewContainer.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
}
