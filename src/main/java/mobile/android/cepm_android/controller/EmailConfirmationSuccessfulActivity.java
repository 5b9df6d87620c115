package mobile.android.cepm_android.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

/**
 * Displays a message to inform that the email was confirmed as valid.
 */
public class EmailConfirmationSuccessfulActivity extends BaseActivity {

    public Button beginButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirmation_successful);
        this.beginButton = (Button) findViewById(R.id.begin_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The Up arrow is hidden, and back presses are ignored below, so the toolbar offers no
            // way back to the previous screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        setTitle(getResources().getString(R.string.confirmation));

        // Applies the appropriate padding to the main container view depending on the screen orientation and size.
        int leftAndRightMargins = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? getResources().getDimensionPixelSize(R.dimen.confirmed_account_successful_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargins = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        // This padding is computed once, for the orientation current at creation.
        findViewById(R.id.main_container_view).setPadding(leftAndRightMargins, verticalMargins, leftAndRightMargins, verticalMargins);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detached while paused and attached again with a new instance in onResume.
        beginButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        beginButton.setOnClickListener(new ClickDispatcher(this));
    }

    /**
     * Prevents the user from backing up to the previous screen.
     */
    @Override
    public final void onBackPressed() {
        // Do nothing (prevent back press).
    }
}
