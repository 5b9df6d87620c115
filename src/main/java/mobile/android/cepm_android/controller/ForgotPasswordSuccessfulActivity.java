/*
 * Shows the message that a password reset was requested, with the email from the EMAIL extra set
 * in bold, and blocks the Back key. The resend button's dispatcher is attached in onResume and
 * removed in onPause. Any options-menu item closes the screen with RESULT_OK.
 */
package mobile.android.cepm_android.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

/**
 * Displays a message to inform that the request to reset the password was successful.
 */
public class ForgotPasswordSuccessfulActivity extends BaseActivity {

    public Button resendButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_successful);
        this.resendButton = (Button) findViewById(R.id.resend_email_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        setTitle(getResources().getString(R.string.confirmation));

        TextView messageView = (TextView) findViewById(R.id.forgot_password_successful_message_view);
        String messageFormat = getResources().getString(R.string.forgot_password_successful_message);
        String email = getIntent().getStringExtra("mobile.android.cepm_android.EMAIL");

        // Without the extra, the format string is shown as it is, without formatting.
        if (email != null) {
            String message = String.format(messageFormat, email);
            // String.format places the email in the message, so indexOf finds its first occurrence
            // and the span covers exactly its characters; for example, format "Sent to %s." with
            // email "a@b" gives bold from 8 to 11.
            int boldTextStartPosition = message.indexOf(email);
            int boldTextEndPosition = boldTextStartPosition + email.length();
            SpannableString stringWithBoldText = new SpannableString(message);
            stringWithBoldText.setSpan(new StyleSpan(Typeface.BOLD), boldTextStartPosition, boldTextEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(stringWithBoldText);
        } else {
            messageView.setText(messageFormat);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaches the dispatcher attached in onResume; a new one is created on each resume.
        resendButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resendButton.setOnClickListener(new ClickDispatcher(this));
    }

    /**
     * Prevents the user from backing up to the previous screen.
     */
    @Override
    public final void onBackPressed() {
        // Do nothing (prevent back press).
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forgot_password_successful_activity_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Closes this screen with a successful result.
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
