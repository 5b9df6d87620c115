/*
 * Shows the login form, with the email prefilled from the last logged-in user in preferences, and
 * routes the sign-in, forgot-password and optional copy-token buttons through LoginClickListener
 * instances built with the codes 1, 2 and 0. initViews builds the views and bindListeners attaches
 * their listeners. onCreate runs the first, onResume the second, and a configuration change runs
 * both because the new layout has no listeners. When a screen started with request code 1 or 4
 * returns RESULT_OK, sign-in is triggered again.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.EditorDoneListener;
import app.callbacks.KeyEnterListener;
import app.callbacks.LoginClickListener;

import config.FeatureFlags;

import mobile.android.cepm_android.R;

/**
 * Provides controls used for entering login information.
 */
public class LoginActivity extends BaseActivity {

    public static final int NO_RESULT_CODE = 0;

    public EditText emailInput;

    public EditText passwordInput;

    public Button signInButton;

    public Button forgotPasswordButton;

    @Override
    public final void onPause() {
        super.onPause();
        // Only the password field has input listeners, so it is cleared here along with the two
        // buttons.
        passwordInput.setOnEditorActionListener(null);
        passwordInput.setOnKeyListener(null);
        signInButton.setOnClickListener(null);
        forgotPasswordButton.setOnClickListener(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public final void onResume() {
        super.onResume();
        bindListeners();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Both request codes end in a sign-in; only code 1 first overwrites the password field
            // from the returned intent.
            if (requestCode == 1 || requestCode == 4) {
                if (requestCode == 1) {
                    // The changed password comes back with the result.
                    passwordInput.setText(data.getStringExtra("mobile.android.cepm_android.PASSWORD"));
                }
                // Signs in again: the login reply saves the session, then reports the result.
                new LoginClickListener(this, 1).onClick(signInButton);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Returns true for every item, so only home has an effect, acting as Back.
            onBackPressed();
        }

        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates the content view and binds its listeners again.
        initViews();
        // Order matters: bindListeners works on the fields that initViews just reassigned. Text
        // typed before the change is lost, because the email is refilled from preferences and the
        // password field is a new view.
        bindListeners();
    }

    /**
     * Sets the content view and initializes its views.
     */
    public final void initViews() {
        setContentView(R.layout.activity_login);
        emailInput = (EditText) findViewById(R.id.email_view);
        // The email field starts with the value stored in shared preferences under the
        // last-logged-user key.
        emailInput.setText(AppUtils.readPreference(this, getString(R.string.cepm_shared_preferences_last_logged_user)));
        passwordInput = (EditText) findViewById(R.id.password_view);
        signInButton = (Button) findViewById(R.id.sign_in_button);
        forgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);

        // The copy-token button is shown and wired only when FeatureFlags.showFcmToken is set; its
        // listener is attached here, not in bindListeners.
        if (FeatureFlags.showFcmToken) {
            Button copyFcmTokenButton = (Button) findViewById(R.id.copy_fcm_token_button);
            copyFcmTokenButton.setVisibility(View.VISIBLE);
            copyFcmTokenButton.setOnClickListener(new LoginClickListener(this, 0));
        }

        // Puts the cursor after the prefilled email; when an email is present, focus moves
        // straight to the password.
        emailInput.setSelection(emailInput.getText().length());

        if (emailInput.getText().length() > 0) {
            passwordInput.requestFocus();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.start_of_session));
    }

    /**
     * Binds the listeners required by controls from the layout of the activity.
     */
    public final void bindListeners() {
        passwordInput.setOnEditorActionListener(new EditorDoneListener(this));

        // The Enter-key listener is attached only when a hardware keyboard is present.
        if (AppUtils.hasHardwareKeyboard(this)) {
            passwordInput.setOnKeyListener(new KeyEnterListener(this));
        }

        // Each call makes new listener instances, replacing those from the previous call.
        signInButton.setOnClickListener(new LoginClickListener(this, 1));
        forgotPasswordButton.setOnClickListener(new LoginClickListener(this, 2));
    }
}
