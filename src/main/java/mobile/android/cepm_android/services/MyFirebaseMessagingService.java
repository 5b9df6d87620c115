package mobile.android.cepm_android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.f_2;

import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;

import collections.CompactMap;

import com.google.firebase.messaging.FirebaseMessagingService;

import compat.ContextColors;
import compat.NotificationBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import com.google.gson.Gson;

import messaging.PushMessage;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;

import app.notifications.NotificationItem;
import app.notifications.NotificationList;

import org.joda.time.DateTime;

import records.PendingRecord;

import app.preferences.PreferencesManager;

import utils.AppUtils;

/**
 * Stores each incoming push in a per-user list. It then either refreshes the in-app list or posts
 * a system notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public Context context;
    public PreferencesManager gestureDetector;

    @Override
    public final void c(PushMessage remoteMessage) {
        context = getApplicationContext();
        gestureDetector = new PreferencesManager(context);
        // Messages that arrive while logged out are dropped: they are neither stored nor shown.
        boolean userAuthenticated = ((SharedPreferences) gestureDetector.sharedPreferences).getBoolean("IsLoggedIn", false);
        if(userAuthenticated) {
            //Get message from remoteMessage
            String title = (String) ((CompactMap) remoteMessage.getData()).getOrDefault("title", null);
            String contentText = (String) ((CompactMap) remoteMessage.getData()).getOrDefault("message", null);
            String notificationType = (String) ((CompactMap) remoteMessage.getData()).getOrDefault("notificationType", null);
            String channelId = getString(R.string.x_notification_channel_id);
            AppUtils.log(4, "Notification - Title", title);
            AppUtils.log(4, "Notification - Body", contentText);
            AppUtils.log(4, "Notification - Channel Id", channelId);

            //Only when a notification channel is configured
            if(!TextUtils.isEmpty(channelId)) {

                // Epoch seconds reduced to fit an int, e.g. 1,700,000,000,000 ms gives
                // 1,700,000,000, which is already below Integer.MAX_VALUE. Two messages in the
                // same second share an id, so the second replaces the first in the tray.
                int notificationId = (int)(new Date().getTime() / 1000L % Integer.MAX_VALUE);
                // Each user's notifications are stored under this prefix plus the stored email,
                // which must be present for concat to succeed.
                String getNotificationsSharedPreferencesUserEmailKey = context.getString(R.string.cepm_shared_preferences_notifications_content_for_user_)
                        .concat(((SharedPreferences) gestureDetector.sharedPreferences).getString("KEY_USER_EMAIL", null));
                SharedPreferences notificationsSharedPreferences = context.getSharedPreferences(getString(R.string.cepm_shared_preferences_file_name), Context.MODE_PRIVATE);

                //Load the stored notifications
                NotificationList notificationsContent = (NotificationList) f_2.f(NotificationList.class, notificationsSharedPreferences.getString(getNotificationsSharedPreferencesUserEmailKey, ""));
                // A null result starts an empty list, so the new message is still saved.
                notificationsContent = (notificationsContent == null) ? new NotificationList() : notificationsContent;
                // The new item is inserted at index 0 below, keeping the stored list newest first.
                NotificationItem newMessage = notificationsContent.createNotification(
                        notificationId,
                        DateTime.now().toString(),
                        channelId,
                        title,
                        contentText,
                        false
                );

                //Add
                notificationsContent.getNotifications().add(0, newMessage);

                //Save
                notificationsSharedPreferences.edit().putString(getNotificationsSharedPreferencesUserEmailKey, new Gson().toJson(notificationsContent)).apply();

                //Show it
                if(Boolean.parseBoolean(AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_is_notifications_view_in_foreground)))) {
                    // While the notifications screen is in the foreground, only an in-app
                    // broadcast is sent and no system notification is posted. The item is already
                    // saved above, so the screen can reload it.
                    Intent updateNotificationsListIntent = new Intent("mobile.android.cepm_android.UPDATE_NOTIFICATIONS_LIST");
                    LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(context);
                    // Queue the intent for every registered local receiver whose filter matches
                    synchronized(broadcaster.lock) {
                        String action = updateNotificationsListIntent.getAction();
                        String type = updateNotificationsListIntent.resolveTypeIfNeeded(broadcaster.appContext.getContentResolver());
                        Uri data = updateNotificationsListIntent.getData();
                        String scheme = updateNotificationsListIntent.getScheme();
                        Set<String> categories = updateNotificationsListIntent.getCategories();
                        boolean debug = (updateNotificationsListIntent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
                        if(debug) {
                            Log.v("LocalBroadcastManager",
                                    "Resolving type " + type + " scheme " + scheme + " of intent " + updateNotificationsListIntent);
                        }
                        // If no receiver is registered for this action, the broadcast is dropped.
                        ArrayList entries = (ArrayList) broadcaster.actions.get(updateNotificationsListIntent.getAction());
                        if(entries != null) {
                            if(debug) {
                                Log.v("LocalBroadcastManager", "Action list: " + entries);
                            }
                            ArrayList receivers = null;
                            for(int i = 0; i < entries.size(); i++) {
                                ReceiverEntry entry = (ReceiverEntry) entries.get(i);
                                if(debug) {
                                    Log.v("LocalBroadcastManager", "Matching against filter " + entry.filter);
                                }
                                // broadcasting marks entries already collected for this intent, so
                                // no entry is queued twice.
                                if(entry.broadcasting) {
                                    if(debug) {
                                        Log.v("LocalBroadcastManager", "  Filter's target already added");
                                    }
                                } else {
                                    int match = entry.filter.match(action, type, scheme, data, categories,
                                            "LocalBroadcastManager");
                                    // Negative results are IntentFilter NO_MATCH codes. They are
                                    // used only for the debug log.
                                    if(match >= 0) {
                                        if(debug) {
                                            Log.v("LocalBroadcastManager",
                                                    "  Filter matched!  match=0x" + Integer.toHexString(match));
                                        }
                                        if(receivers == null) {
                                            receivers = new ArrayList();
                                        }
                                        receivers.add(entry);
                                        entry.broadcasting = true;
                                    } else if(debug) {
                                        String reason;
                                        switch(match) {
                                            case IntentFilter.NO_MATCH_CATEGORY:
                                                reason = "category";
                                                break;
                                            case IntentFilter.NO_MATCH_ACTION:
                                                reason = "action";
                                                break;
                                            case IntentFilter.NO_MATCH_DATA:
                                                reason = "data";
                                                break;
                                            case IntentFilter.NO_MATCH_TYPE:
                                                reason = "type";
                                                break;
                                            default:
                                                reason = "unknown reason";
                                                break;
                                        }
                                        Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                                    }
                                }
                            }
                            if(receivers != null) {
                                // Clear the marks while still holding the lock, so the next
                                // broadcast can collect these entries again.
                                for(int i = 0; i < receivers.size(); i++) {
                                    ((ReceiverEntry) receivers.get(i)).broadcasting = false;
                                }
                                // Delivery is deferred to the handler, which drains
                                // pendingBroadcasts. Message 1 is posted only when none is
                                // pending, so one drain covers several queued records.
                                broadcaster.pendingBroadcasts.add(new PendingRecord(updateNotificationsListIntent, 7, receivers));
                                if(!broadcaster.handler.hasMessages(1)) {
                                    broadcaster.handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }
                }
                else {
                    //Build
                    NotificationBuilder builder = new NotificationBuilder(context, channelId);
                    // White icon on Lollipop and later, blue icon before.
                    int icon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                            R.drawable.push_notifications_white_24dp :
                            R.drawable.push_notifications_blue_24dp;
                    builder.notification.icon = icon;
                    builder.contentTitle = NotificationBuilder.asCharSequence(title);
                    builder.contentText = NotificationBuilder.asCharSequence(contentText);
                    builder.notification.tickerText = NotificationBuilder.asCharSequence(title);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Fall back to the ringtone when no default notification sound is set.
                    builder.setSound((soundUri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : soundUri);
                    builder.setAutoCancel(true);
                    builder.color = ContextColors.getColor(context, R.color.colorAccent);
                    int lightColor = ContextColors.getColor(context, R.color.colorAccent);
                    Notification notification = builder.notification;
                    notification.ledARGB = lightColor;
                    notification.ledOnMS = 3000;
                    notification.ledOffMS = 3000;
                    // Same as OR-ing in FLAG_SHOW_LIGHTS: the LED flashes in the accent color, 3 s
                    // on and 3 s off.
                    notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
                    // Vibration pattern: no delay, then 500 ms.
                    notification.vibrate = new long[] {0, 500};
                    Intent resultIntent = new Intent(context, DashboardActivity.class);
                    // Opens the dashboard in a fresh task, clearing existing activities. The extra
                    // carries the same id as the stored item and the tray notification.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.setAction("mobile.android.cepm_android.NOTIFICATION");
                    resultIntent.putExtra("mobile.android.cepm_android.EXTRA_NOTIFICATION_ID", notificationId);
                    // A distinct request code per notification keeps FLAG_CANCEL_CURRENT from
                    // cancelling the intents of earlier notifications. The truncated millisecond
                    // value may be negative.
                    int requestId = (int) System.currentTimeMillis();
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context,
                            requestId,
                            resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
                    builder.contentIntent = pendingIntent;

                    //Show
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Without a NotificationManager the message exists only in the stored list.
                    if(notificationManager != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            notificationManager.areNotificationsEnabled();
                        }
                        notificationManager.notify(notificationId, builder.build());
                    }
                }
            }
        }
    }

    /**
     * A refreshed token is saved and sent only while logged in. Otherwise it is dropped here.
     */
    @Override
    public final void d(String registrationToken) {
        // The token value itself is never logged.
        AppUtils.log(4, "FCM Registration Token Refreshed - New Token", "[redacted]");
        boolean userAuthenticated = getApplicationContext().getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getBoolean("IsLoggedIn", false);
        if(userAuthenticated) {
            AppUtils.saveRegistrationToken(getApplicationContext(), registrationToken);
            AppUtils.updateRegistrationToken(getApplicationContext(), registrationToken);
        }
    }

}
