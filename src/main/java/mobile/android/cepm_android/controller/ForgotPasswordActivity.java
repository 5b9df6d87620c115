/*
 * Asks for the account email, prefilled from the EMAIL extra, and when it matches Android's
 * Patterns.EMAIL_ADDRESS posts it under the key Usuario as JSON to UserEndpoints.resetPasswordUrl
 * through a GenericAsyncTask tied to a ScreenCallback. An email that does not match only gets an
 * error on the field. Input listeners are attached in onResume and removed in onPause, and each is
 * handed this activity. A screen started with request code 0 that returns RESULT_OK closes this
 * one, and the padding is recomputed on configuration changes.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import app.callbacks.EditorDoneListener;
import app.callbacks.ScreenCallback;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import java.util.HashMap;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.UserEndpoints;

import com.google.gson.GsonBuilder;

/**
 * Prompts the user to enter the email.
 */
public class ForgotPasswordActivity extends BaseActivity {

    public static final int NO_RESULT_CODE = 0;

    /**
     * Read by requestPasswordReset through the activity it is passed.
     */
    public EditText emailView;

    public Button sendButton;

    /**
     * Checks the validity of the entered information and launches a change password request if it is valid.
     * @param activity The activity instance needed to show a dialog.
     */
    public static void requestPasswordReset(ForgotPasswordActivity activity) {
        // Hiding the keyboard and clearing the old error come before validation, so any error
        // shown afterwards reflects only this attempt.
        AppUtils.setKeyboardVisible(activity, activity.emailView, false);
        activity.emailView.setError(null);
        String email = activity.emailView.getText().toString();

        // An empty field, or a text without an at sign, fails the pattern and takes the else
        // branch, so no request is made.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ScreenCallback callback = new ScreenCallback(3, activity);

            GenericAsyncTask resetPasswordTask =
                new GenericAsyncTask(activity, 0,
                    R.string.please_wait, callback,
                    HttpRequestType.POST, true);

            //Creates reset password request containing user email.
            HashMap<String, String> parameters =
                new HashMap<String, String>();

            // Reads the field again instead of reusing email; both come from the same text, so the
            // value sent is the one that was validated.
            parameters.put("Usuario",
                activity.emailView.getText().toString());

            // The task receives the endpoint URL and then the JSON body.
            AppUtils.executeTask(resetPasswordTask, new String[]{UserEndpoints.resetPasswordUrl,
                new GsonBuilder().create().toJson(parameters)});
        } else {
            // Sets the error without requesting focus, so the field keeps whatever focus it had.
            activity.emailView.setError(activity.getResources().getString(R.string.error_invalid_email));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        this.emailView = (EditText) findViewById(R.id.email_view);
        // Starts with the email typed on the login screen, which passes it as this extra.
        this.emailView.setText(getIntent().getStringExtra("mobile.android.cepm_android.EMAIL"));
        this.sendButton = (Button) findViewById(R.id.send_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.recover_password));

        // Padding is applied once here and again on every configuration change.
        applyContentPadding();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the listeners set in onResume; each resume attaches new instances.
        emailView.setOnEditorActionListener(null);
        emailView.setOnKeyListener(null);
        sendButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        emailView.setOnEditorActionListener(new EditorDoneListener(this));

        // The Enter-key listener exists only with a hardware keyboard; otherwise the editor action
        // and the button remain.
        if (AppUtils.hasHardwareKeyboard(this)) {
            emailView.setOnKeyListener(new KeyEnterListener(this));
        }

        sendButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK closes this screen; other results leave it open.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyContentPadding();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Returns true for every item, so only home has an effect, acting as Back.
            onBackPressed();
        }

        return true;
    }

    /**
     * Applies the appropriate padding to the main container view depending on the screen orientation and size.
     */
    public final void applyContentPadding() {
        // Landscape uses this screen's own side margin and portrait the shared
        // activity_horizontal_margin; vertical padding is activity_padding in both.
        int leftAndRightMargins = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? getResources().getDimensionPixelSize(R.dimen.forgot_password_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargins = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(leftAndRightMargins, verticalMargins, leftAndRightMargins, verticalMargins);
    }
}
