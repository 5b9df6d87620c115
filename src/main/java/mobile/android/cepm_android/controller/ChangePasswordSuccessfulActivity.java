/*
 * Confirms a successful password change and offers a single sign-in button, whose taps go to a
 * ClickDispatcher only while the screen is resumed. Back is swallowed and no up arrow is enabled,
 * so leaving the screen depends on that button. Side padding follows the orientation.
 */
package mobile.android.cepm_android.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

public class ChangePasswordSuccessfulActivity extends BaseActivity {
    public Button signInButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_password_successful);
        this.signInButton = (Button) findViewById(R.id.sign_in_button);
        // Unlike the other screens, it does not call setDisplayHomeAsUpEnabled, so no up arrow is
        // requested.
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        setTitle(getResources().getString(R.string.new_password));
        int orientation = getResources().getConfiguration().orientation;
        // The padding is set only here, in onCreate. There is no onConfigurationChanged override
        // in this class. In landscape, the sides use this screen's own margin dimension.
        findViewById(R.id.main_container_view).setPadding((orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.change_password_successful_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding), (orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.change_password_successful_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detached on pause and re-attached on resume, matching the other screens.
        this.signInButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.signInButton.setOnClickListener(new ClickDispatcher(this));
    }

    // Back navigation is disabled on this screen.
    @Override
    public final void onBackPressed() {
    }
}
