/*
 * Shows one notification's title and message, taken from a serializable intent extra. They appear
 * in a padded container under a toolbar with an up arrow, and the padding depends on the
 * orientation when the screen is created.
 */
package mobile.android.cepm_android.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.notifications.NotificationItem;

import mobile.android.cepm_android.R;

public class NotificationDetailsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        // Set the sizes for padding.
        int horizontalMargin;
        // In landscape the side padding comes from a dimension specific to this screen; in
        // portrait it comes from the shared activity margin. Top and bottom always use
        // activity_padding. Orientation is read only once, here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.notification_details_activity_content_left_and_right_margins);
        }
        else {
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }
        View mainContainerView = findViewById(R.id.main_container_view);
        mainContainerView.setPadding(
                horizontalMargin,
                getResources().getDimensionPixelSize(R.dimen.activity_padding),
                horizontalMargin,
                getResources().getDimensionPixelSize(R.dimen.activity_padding));

        // Include the app bar.
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is checked for null before setDisplayHomeAsUpEnabled(true) is called on its result.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Called after setSupportActionBar, so the title appears on the toolbar.
        setTitle(getResources().getString(R.string.notifications));

        // Get the notification data.
        NotificationItem notification = (NotificationItem) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_NOTIFICATION_CONTENT");

        // Show the notification data.
        if (notification != null) {
            // Show the notification title.
            TextView notificationTitleView = findViewById(R.id.notification_title_view);
            // Runs only when the extra is present; without it both text views keep whatever the
            // layout defines.
            notificationTitleView.setText(notification.getTitle());

            // Show the notification message.
            TextView notificationMessageView = findViewById(R.id.notification_message_view);
            notificationMessageView.setText(notification.getMessage());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow (android.R.id.home) triggers back navigation; every other item falls
        // to the default branch. Either way the superclass result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
