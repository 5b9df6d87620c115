/*
 * Collects an email confirmation code and posts it as a JSON body to UserEndpoints.confirmEmailUrl
 * through a GenericAsyncTask whose callback is an AppIdStore, together with the email passed in
 * the launching intent under the mobile.android.cepm_android.EMAIL extra. Listeners for the editor
 * action, the hardware Enter key and the send button are attached in onResume and detached in
 * onPause, and each is handed this activity. When a screen started with request code 5 returns
 * RESULT_OK, this screen passes RESULT_OK to its own caller and closes. Its padding is recomputed
 * whenever the configuration changes.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.EditorDoneListener;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import java.util.HashMap;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.UserEndpoints;

import app.instanceid.AppIdStore;

import com.google.gson.GsonBuilder;

/**
 * Prompts the user to enter the email confirmation code.
 */
public class EmailConfirmationActivity extends BaseActivity {

    /**
     * Equals Activity.RESULT_CANCELED, which is also 0.
     */
    public static final int NO_RESULT_CODE = 0;

    /**
     * Read by sendConfirmationCode through the activity it is given, so onCreate must have
     * assigned it before any send.
     */
    public EditText codeView;

    public Button sendButton;

    /**
     * Checks the validity of the entered information and launches a request to confirm the email as valid if it is.
     * @param activity The activity whose entered code is sent; its intent provides the user's email.
     */
    public static void sendConfirmationCode(EmailConfirmationActivity activity) {
        // Hides the keyboard and clears any earlier error first, so a retry that passes shows no
        // stale message.
        AppUtils.setKeyboardVisible(activity, activity.codeView, false);
        activity.codeView.setError(null);
        boolean isDataValid = true;

        // When AppUtils.isEmpty reports the typed code empty, the request stops here: the field
        // gets the required-field error and takes focus, and nothing is sent.
        if (AppUtils.isEmpty(activity.codeView.getText().toString())) {
            activity.codeView.setError(activity.getString(R.string.error_required_field));
            activity.codeView.requestFocus();
            isDataValid = false;
        }

        if (isDataValid) {
            AppIdStore callback = new AppIdStore(
                    8, activity);

            GenericAsyncTask confirmationTask =
                new GenericAsyncTask(activity, 0,
                    R.string.please_wait, callback,
                    HttpRequestType.POST, true);

            //Creates confirmation request containing the code and the user email.
            HashMap<String, String> parameters =
                new HashMap<String, String>();

            // The code is sent exactly as typed, with no trimming.
            parameters.put("Token",
                activity.codeView.getText().toString());

            parameters.put("Email",
                activity.getIntent().getStringExtra(
                    "mobile.android.cepm_android.EMAIL"));

            // The task receives two strings: the endpoint URL first, then the JSON body.
            AppUtils.executeTask(confirmationTask, new String[]{UserEndpoints.confirmEmailUrl,
                new GsonBuilder().create().toJson(parameters)});
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirmation);

        this.codeView = (EditText) findViewById(R.id.confirmation_code_view);
        this.sendButton = (Button) findViewById(R.id.email_confirmation_send_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(this.getResources().getString(R.string.confirmation));
        TextView messageView = (TextView) findViewById(R.id.email_confirmation_message_view);
        // The message shows the email from the same intent extra that sendConfirmationCode later
        // posts.
        messageView.setText(String.format(getString(R.string.register_user_verification_code_sent_secondary_message), getIntent().getStringExtra("mobile.android.cepm_android.EMAIL")));

        // Called here and again from onConfigurationChanged, so the padding follows the current
        // orientation.
        applyContentPadding();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaches every listener attached in onResume, so no input is handled while the screen is
        // paused; onResume builds fresh instances.
        codeView.setOnEditorActionListener(null);
        codeView.setOnKeyListener(null);
        sendButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        codeView.setOnEditorActionListener(new EditorDoneListener(this));

        // The Enter-key listener is attached only when a hardware keyboard is present; otherwise
        // the editor action and the button remain.
        if (AppUtils.hasHardwareKeyboard(this)) {
            codeView.setOnKeyListener(new KeyEnterListener(this));
        }

        sendButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 with RESULT_OK counts; any other result leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 5) {
            setResult(RESULT_OK);
            finish();
        }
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
            // The method returns true for every item, so the home arrow acts as Back and any other
            // item counts as handled with no action.
            onBackPressed();
        }

        return true;
    }

    /**
     * Applies the appropriate padding to the main container view depending on the screen orientation and size.
     */
    public final void applyContentPadding() {
        // Landscape takes this screen's own side-margin dimension and portrait the shared
        // activity_horizontal_margin; top and bottom always use activity_padding.
        int leftAndRightMargins = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? getResources().getDimensionPixelSize(R.dimen.email_confirmation_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargins = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(leftAndRightMargins, verticalMargins, leftAndRightMargins, verticalMargins);
    }
}
