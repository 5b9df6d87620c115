/*
 * Shows the signed-in user's saved notifications in a RecyclerView. They are kept in shared
 * preferences as Gson JSON, under a key made from a resource prefix plus the stored user email.
 * onCreateView loads the list, builds the adapter and opens the notification named by the
 * EXTRA_NOTIFICATION_ID argument; onResume reloads the list from preferences. Every change made
 * here or by BulkActionDialogListener is written back through saveNotifications. onResume and
 * onPause also record whether the screen is in the foreground, and onResume clears the app's
 * status bar notifications. The options menu offers mark all read, mark all unread and delete all,
 * each behind a confirmation dialog.
 */
package app.billing;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.adapters.NotificationListAdapter;
import app.notifications.NotificationItem;
import app.notifications.NotificationList;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.NotificationDetailsActivity;
import app.callbacks.ScreenCallback;
import app.response.Replies;

public class NotificationsFragment extends Fragment {

  /**
   * Notification id 0 means none was requested. getInt also returns 0 when the extra is missing,
   * so a missing extra opens nothing.
   */
  public static final int NONE = 0;
  public RecyclerView notificationsList;
  /**
   * When set, this is dismissed in onPause.
   */
  public Snackbar undoSnackbar;
  public NotificationListAdapter adapter;
  public Context context;
  public SharedPreferences preferences;
  public String userPreferencesKey;
  public View rootView;
  public FrameLayout emptyViewContainer;
  public RelativeLayout mainContainer;

  @Override
  public void onAttach(Context context) {
    this.context = context;
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_notifications, container,
        false);

    rootView = contentView;

    notificationsList = contentView.findViewById(R.id.notifications_list);

    // The key joins a resource prefix with the email stored in the CEPM_APP file. An email must be
    // stored there, because String.concat throws on null.
    userPreferencesKey = getString(R.string.
        cepm_shared_preferences_notifications_content_for_user_)
        .concat(context.
        getSharedPreferences("CEPM_APP",
            Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));

    // Notifications are stored in a different preferences file from the one that holds the email.
    preferences = context.getSharedPreferences(getString(
        R.string.cepm_shared_preferences_file_name),
        Context.MODE_PRIVATE);

    emptyViewContainer = contentView.findViewById(R.id.empty_view_container);
    mainContainer =  contentView.findViewById(R.id.main_container_view);
    // mainContainer must be found before updatePadding runs, because updatePadding reads it.
    updatePadding();

    // An empty string is parsed when nothing is stored. A null wrapper or a null list falls back
    // to a new empty list.
    NotificationList userNotificationsWrapper = (NotificationList) Replies.parse(NotificationList.class,
        preferences.getString(userPreferencesKey, ""));

    adapter = new NotificationListAdapter(
        context,
        null != userNotificationsWrapper &&
            null != userNotificationsWrapper.getNotifications() ?
            userNotificationsWrapper.getNotifications() : new ArrayList<NotificationItem>(),
        new ScreenCallback(10, this));

    notificationsList.setLayoutManager(new LinearLayoutManager(
        context, LinearLayoutManager.VERTICAL, false));

    notificationsList.setAdapter(adapter);

    // The empty view is only shown here; onResume hides it again once items appear.
    if (adapter.items.size() == 0) {
      emptyViewContainer.setVisibility(View.VISIBLE);
    }

    Bundle args = getArguments();
    int notificationId = args != null ? args.getInt(
        "mobile.android.cepm_android.EXTRA_NOTIFICATION_ID") : 0;

    if (NONE != notificationId && null != adapter &&
        adapter.items.size() > 0) {
      NotificationItem notification = null;

      // The whole list is scanned, so if several items share the id, the last match is the one
      // opened.
      for (NotificationItem
          notificationAux : (ArrayList<NotificationItem>) adapter.items) {
        if (notificationAux.getId() == notificationId) {
          notification = notificationAux;
        }
      }

      if (null != notification) {
        // The position passed is the first index of that item, as found by indexOf.
        openNotification(adapter.items.indexOf(notification), notification);
      }
    }

    setHasOptionsMenu(true);
    return rootView;
  }

  public void updatePadding()
  {
    int padding;
    // Landscape uses its own side margin dimension. Top and bottom padding always use
    // activity_padding.
    if (this.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE)
    {
      padding = this.getResources().getDimensionPixelSize(R.dimen.
          notifications_fragment_content_left_and_right_margins);
    }
    else
    {
      padding = this.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    }

    mainContainer.setPadding(padding,
            this.getResources().getDimensionPixelSize(R.dimen.activity_padding),
            padding,
            this.getResources().getDimensionPixelSize(R.dimen.activity_padding));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updatePadding();
  }

  public void openNotification(int notificationPosition, NotificationItem notification)
  {
    // The item is marked read and its row redrawn before the details screen starts. The list is
    // saved afterwards so the read state is kept.
    notification.setRead(true);
    adapter.notifyItemChanged(notificationPosition);
    Intent detailsIntent =
        new Intent(context, NotificationDetailsActivity.class);
    // putExtra takes the item directly, so NotificationItem is Serializable or Parcelable.
    detailsIntent.putExtra("mobile.android.cepm_android.EXTRA_NOTIFICATION_CONTENT", notification);

    startActivity(detailsIntent);
    saveNotifications();
  }

  public void saveNotifications()
  {
    // Rereads the stored wrapper and replaces only its list with the adapter's items, keeping the
    // rest of the wrapper. If nothing parsable or no list is stored, nothing is written.
    NotificationList userNotificationsWrapper =
        (NotificationList) Replies.parse((NotificationList.class),
            preferences.getString(userPreferencesKey, ""));

    if (null != userNotificationsWrapper &&
        null != userNotificationsWrapper.getNotifications())
    {
      userNotificationsWrapper.setNotifications(adapter.items);

      preferences.edit().putString(
          userPreferencesKey,
          new com.google.gson.Gson().toJson(userNotificationsWrapper)
      ).apply();
    }

  }

  @Override
  public void onResume() {
    super.onResume();

    // The flag is stored as the string "true". onPause writes "false" under the same key.
    AppUtils.savePreference(context,
        getString(R.string.cepm_shared_preferences_is_notifications_view_in_foreground),
        String.valueOf(true));

    NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // getSystemService can return null, and cancelAll is skipped in that case.
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }

    // adapter is still null if onResume runs before onCreateView has built it.
    if (adapter != null)
    {
      NotificationList userNotificationsWrapper = (NotificationList) Replies.parse(
          (NotificationList.class),
              preferences.getString(userPreferencesKey, ""));
      // Reloading picks up notifications that were stored while this screen was not showing.
      adapter.items =
              null != userNotificationsWrapper &&
                      null != userNotificationsWrapper.getNotifications() ?
                      userNotificationsWrapper.getNotifications() : new ArrayList<NotificationItem>();
      adapter.notifyDataSetChanged();

      // This hides the empty view when items exist but never shows it, so an empty reload leaves
      // the view as it was.
      if (adapter.items.size() > 0) {
        emptyViewContainer.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    AppUtils.savePreference(context,
            getString(R.string.cepm_shared_preferences_is_notifications_view_in_foreground),
            String.valueOf(false));

    if (undoSnackbar != null) {
      undoSnackbar.dismiss();
    }

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.notifications_fragment_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Bulk actions do anything only when adapter.getItemCount() > 0. Otherwise no dialog appears.
    if (adapter.getItemCount() > 0) {
      BulkActionDialogListener dialogListener;
      int messageValue;
      switch (item.getItemId()) {
        case R.id.item_mark_all_as_read:
          dialogListener = new BulkActionDialogListener(
              this,
              0);
          messageValue = R.string.mark_all_notifications_as_read_confirmation_message;
          break;
        case R.id.item_mark_all_as_not_read:
          dialogListener = new BulkActionDialogListener(
              this,
              1);
          messageValue = R.string.mark_all_notifications_as_not_read_confirmation_message;
          break;
        case R.id.item_delete_all:
          dialogListener = new BulkActionDialogListener(
              this,
              2);
          messageValue = R.string.delete_all_notifications_confirmation_message;
          break;
        default:
          // Menu items other than the three bulk actions return false without showing a dialog.
          return false;
      }

      confirmAction(messageValue, dialogListener);

    }

    return false;
  }

  public void confirmAction(int messageId, BulkActionDialogListener listener)
  {
    // The listener is attached to the dialog, and the button it receives decides whether the bulk
    // action runs.
    AppUtils.showAlertDialog(context,
            getString(R.string.confirm),
            getString(messageId),
            getString(R.string.accept),
            getString(R.string.cancel),
            listener,
            false);
  }
}
