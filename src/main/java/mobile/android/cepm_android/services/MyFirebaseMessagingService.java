/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging, acting only while a
 * user is logged in. Each incoming data message becomes a stored notification record, kept as a
 * JSON list in shared preferences under a per-user key with the newest entry first. Then either a
 * local broadcast tells a foreground notifications screen to reload, or a system notification is
 * posted that opens the dashboard. The id generated for a message goes to the stored record, the
 * system notification and the dashboard intent extra. A refreshed registration token is saved and
 * passed on only while the user is logged in.
 */
package mobile.android.cepm_android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;

import com.google.gson.Gson;

import com.google.firebase.messaging.RemoteMessage;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;

import app.notifications.NotificationItem;
import app.notifications.NotificationList;

import org.joda.time.DateTime;

import app.preferences.PreferencesManager;
import app.response.Replies;

import utils.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both are reassigned at the start of every received message.
     */
    public Context context;
    public PreferencesManager preferencesManager;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        context = getApplicationContext();
        preferencesManager = new PreferencesManager(context);
        // Messages that arrive while no user is logged in are dropped without being stored or
        // shown.
        boolean userAuthenticated = preferencesManager.sharedPreferences.getBoolean("IsLoggedIn", false);
        if(userAuthenticated) {
            //Get message from remoteMessage
            String title = remoteMessage.getData().get("title");
            // Values come from the data payload, so a missing key leaves the title or text null.
            String contentText = remoteMessage.getData().get("message");
            String notificationType = remoteMessage.getData().get("notificationType");
            String channelId = getString(R.string.x_notification_channel_id);
            AppUtils.log(Log.INFO, "Notification - Title", title);
            AppUtils.log(Log.INFO, "Notification - Body", contentText);
            AppUtils.log(Log.INFO, "Notification - Channel Id", channelId);

            //Only when a notification channel is configured
            if(!TextUtils.isEmpty(channelId)) {

                // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the value fits an
                // int; two messages within the same second get the same id.
                int notificationId = (int)(new Date().getTime() / 1000L % Integer.MAX_VALUE);
                // Stored notifications are kept per user, under a key made of a resource prefix
                // followed by the logged-in user's email.
                String getNotificationsSharedPreferencesUserEmailKey = context.getString(R.string.cepm_shared_preferences_notifications_content_for_user_)
                        .concat(preferencesManager.sharedPreferences.getString("KEY_USER_EMAIL", null));
                SharedPreferences notificationsSharedPreferences = context.getSharedPreferences(getString(R.string.cepm_shared_preferences_file_name), Context.MODE_PRIVATE);

                //Load the stored notifications
                NotificationList notificationsContent = (NotificationList) Replies.parse(NotificationList.class, notificationsSharedPreferences.getString(getNotificationsSharedPreferencesUserEmailKey, ""));
                // When nothing is stored yet, or parsing yields null, a fresh list is started.
                notificationsContent = (notificationsContent == null) ? new NotificationList() : notificationsContent;
                // Receives notificationId, the same value later passed to notify and put in the
                // dashboard intent.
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
                    // While the notifications screen is marked as in the foreground, no system
                    // notification is posted; the broadcast lets that screen reload the list just
                    // saved. parseBoolean treats a missing or non-"true" preference as false.
                    Intent updateNotificationsListIntent = new Intent("mobile.android.cepm_android.UPDATE_NOTIFICATIONS_LIST");
                    LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
                    // Queue the intent for every registered local receiver whose filter matches
                    // If no receiver is registered for this action, the broadcast is dropped.
                    // The receivers get it later, on the main thread.
                    broadcaster.sendBroadcast(updateNotificationsListIntent);
                }
                else {
                    //Build
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                    // Lollipop and later get the white icon; earlier versions get the blue one.
                    int icon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                            R.drawable.push_notifications_white_24dp :
                            R.drawable.push_notifications_blue_24dp;
                    builder.setSmallIcon(icon);
                    builder.setContentTitle(title);
                    builder.setContentText(contentText);
                    builder.setTicker(title);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Falls back to the default ringtone when there is no default notification
                    // sound.
                    builder.setSound((soundUri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : soundUri);
                    builder.setAutoCancel(true);
                    builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                    int lightColor = ContextCompat.getColor(context, R.color.colorAccent);
                    // The light blinks 3000 ms on and 3000 ms off.
                    builder.setLights(lightColor, 3000, 3000);
                    // Vibration pattern: wait 0 ms, then vibrate for 500 ms.
                    builder.setVibrate(new long[] {0, 500});
                    Intent resultIntent = new Intent(context, DashboardActivity.class);
                    // Opens the dashboard as a new task and clears any existing task stack.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    resultIntent.setAction("mobile.android.cepm_android.NOTIFICATION");
                    // Carries the id so the dashboard can tell which notification was tapped.
                    resultIntent.putExtra("mobile.android.cepm_android.EXTRA_NOTIFICATION_ID", notificationId);
                    // A time-based request code differs between notifications, so each one gets
                    // its own PendingIntent. FLAG_CANCEL_CURRENT replaces any match, and
                    // FLAG_IMMUTABLE stops others from altering the intent.
                    int requestId = (int) System.currentTimeMillis();
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context,
                            requestId,
                            resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
                    builder.setContentIntent(pendingIntent);

                    //Show
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // getSystemService may return null; the notification is posted only when a
                    // manager is available.
                    if(notificationManager != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            notificationManager.areNotificationsEnabled();
                        }
                        // Posting with notificationId means a later message with the same id
                        // replaces this notification.
                        notificationManager.notify(notificationId, builder.build());
                    }
                }
            }
        }
    }

    @Override
    public final void onNewToken(String registrationToken) {
        // The token value itself is never written to the log.
        AppUtils.log(Log.INFO, "FCM Registration Token Refreshed - New Token", "[redacted]");
        // Reads IsLoggedIn from the CEPM_APP preferences file; a token refresh before login is not
        // saved here.
        boolean userAuthenticated = getApplicationContext().getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getBoolean("IsLoggedIn", false);
        if(userAuthenticated) {
            // The token is stored locally first and then sent on through AppUtils.
            AppUtils.saveRegistrationToken(getApplicationContext(), registrationToken);
            AppUtils.updateRegistrationToken(getApplicationContext(), registrationToken);
        }
    }

}
