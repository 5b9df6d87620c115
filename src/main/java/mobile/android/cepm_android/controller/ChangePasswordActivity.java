/*
 * Collects the current password, the new password and its confirmation, and checks them locally.
 * When they pass, it posts a JSON body to the change-password endpoint through a GenericAsyncTask.
 * A submit can come from the button, the keyboard's done action, or the hardware Enter key. All
 * three listeners are attached in onResume and removed in onPause. When a later screen returns
 * success, the new password is handed back to the caller and this screen closes.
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

import app.instanceid.AppIdStore;

import java.util.HashMap;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.UserEndpoints;

import com.google.gson.GsonBuilder;

public class ChangePasswordActivity extends BaseActivity {
    public Button changePasswordButton;
    public EditText currentPasswordView;
    public EditText newPasswordConfirmationView;
    public EditText newPasswordView;

    public static final int REQUEST_CODE_CHANGE_PASSWORD = 0;

    /**
     * Static and driven by the activity argument, so the listeners can call it. For example, if
     * all fields are filled but the new password is "abc" and the confirmation is "abd", only the
     * confirmation field shows the mismatch error and no request is sent.
     */
    public static void submitPasswordChange(ChangePasswordActivity changePasswordActivity) {
        boolean isValid;
        // The keyboard is hidden before validation, so any error shown next is not covered by it.
        AppUtils.setKeyboardVisible(changePasswordActivity, changePasswordActivity.currentPasswordView, false);
        // Errors from a previous attempt are cleared first, so only the current problem stays
        // marked.
        AppUtils.clearErrors(changePasswordActivity.currentPasswordView, changePasswordActivity.newPasswordView, changePasswordActivity.newPasswordConfirmationView);
        TextView emptyField = AppUtils.firstEmptyField(changePasswordActivity.currentPasswordView, changePasswordActivity.newPasswordView, changePasswordActivity.newPasswordConfirmationView);
        // The field returned by firstEmptyField is the only one marked, and the mismatch check runs
        // only when no field is empty.
        if (emptyField != null) {
            emptyField.setError(changePasswordActivity.getResources().getString(R.string.error_required_field));
            isValid = false;
        } else if (changePasswordActivity.newPasswordView.getText().toString().equals(changePasswordActivity.newPasswordConfirmationView.getText().toString())) {
            isValid = true;
        } else {
            changePasswordActivity.newPasswordConfirmationView.setError(changePasswordActivity.getResources().getString(R.string.error_password_mismatch_confirmation));
            isValid = false;
        }
        if (isValid) {
            // AppIdStore receives the task's outcome. Its arguments are passed as they stand.
            AppIdStore callback = new AppIdStore(29, changePasswordActivity);
            GenericAsyncTask task = new GenericAsyncTask(changePasswordActivity, 0, R.string.please_wait, callback, HttpRequestType.POST, true);
            // Request parameters: endpoint and JSON body.
            String[] params = new String[2];
            // params[0] is the endpoint URL and params[1] is the JSON body. AppUtils.executeTask
            // receives both in that order.
            params[0] = UserEndpoints.changePasswordUrl;
            // The map keys are the server's field names. The values are the raw field text without
            // trimming, and the user comes from the EMAIL extra.
            HashMap map = new HashMap<>();
            map.put("Usuario", changePasswordActivity.getIntent().getStringExtra("mobile.android.cepm_android.EMAIL"));
            map.put("ClaveActual", changePasswordActivity.currentPasswordView.getText().toString());
            map.put("ClaveNueva", changePasswordActivity.newPasswordView.getText().toString());
            map.put("ClaveNuevaConfirmacion", changePasswordActivity.newPasswordConfirmationView.getText().toString());
            // HashMap iteration order is not fixed, so the field order in the JSON may vary
            // between runs.
            params[1] = new GsonBuilder().create().toJson(map);
            AppUtils.executeTask(task, params);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_password);
        this.currentPasswordView = (EditText) findViewById(R.id.current_password_view);
        this.newPasswordView = (EditText) findViewById(R.id.new_password_view);
        this.newPasswordConfirmationView = (EditText) findViewById(R.id.new_password_confirmation_view);
        this.changePasswordButton = (Button) findViewById(R.id.change_password_button);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.change_password));
        updateContentMargins();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaches all three submit paths while paused. onResume installs fresh ones.
        this.newPasswordConfirmationView.setOnEditorActionListener(null);
        this.newPasswordConfirmationView.setOnKeyListener(null);
        this.changePasswordButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.newPasswordConfirmationView.setOnEditorActionListener(new EditorDoneListener(this));
        // The hardware Enter key submits only when AppUtils.hasHardwareKeyboard allows it, while
        // the editor action listener is always attached.
        if (AppUtils.hasHardwareKeyboard(this)) {
            this.newPasswordConfirmationView.setOnKeyListener(new KeyEnterListener(this));
        }
        this.changePasswordButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Closes this screen once the follow-up screen reports success.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // The password is read from the field when the result arrives and is returned under
            // the PASSWORD extra.
            setResult(RESULT_OK, new Intent().putExtra("mobile.android.cepm_android.PASSWORD", newPasswordView.getText().toString()));
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateContentMargins();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }

    /**
     * Landscape gets wider side margins. Top and bottom always use activity_padding.
     */
    public final void updateContentMargins() {
        int orientation = getResources().getConfiguration().orientation;
        // Left and right always get the same value. Portrait, or any non-landscape orientation,
        // uses activity_horizontal_margin. Because this runs from both onCreate and
        // onConfigurationChanged, a rotation handled without recreation still updates the padding.
        findViewById(R.id.main_container_view).setPadding((orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.change_password_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding), (orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.change_password_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding));
    }
}
