/*
 * Registers the app's notification channel at process start, using its id, name and description
 * from string resources at default importance. This runs only on Android O or later, where
 * notification channels exist.
 */
package mobile.android.cepm_android.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import mobile.android.cepm_android.R;

public class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel with an existing id on each launch adds no duplicate.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.x_notification_channel_id), getString(R.string.x_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.x_notification_channel_desc));
            // getSystemService can return null, and then no channel is registered. No error is
            // raised in that case.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
