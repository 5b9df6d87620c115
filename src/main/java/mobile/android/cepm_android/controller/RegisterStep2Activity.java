/*
 * Second registration screen: it finds its fields and the continue button, and wires the button
 * and the hardware Enter key to handlers that get the activity itself. It hands a RESULT_OK from
 * the email confirmation back to the first step. The first step, on its request 15, closes as
 * well, so both screens leave together.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

/**
 * Second step of the registration: the email and password. The continue button checks them and
 * sends the registration; the email is then confirmed with the code the server sends to it.
 */
public class RegisterStep2Activity extends BaseActivity {

    public EditText emailInput;

    public EditText passwordInput;

    public EditText passwordConfirmationInput;

    public Button continueButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);

        emailInput = (EditText) findViewById(R.id.email_view);
        passwordInput = (EditText) findViewById(R.id.password_view);
        passwordConfirmationInput = (EditText) findViewById(R.id.password_confirmation_view);
        continueButton = (Button) findViewById(R.id.continue_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.register));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Listeners are dropped while the screen is in the background and rebuilt on each resume,
        // so a late click or key press cannot act on a paused screen.
        passwordConfirmationInput.setOnKeyListener(null);
        continueButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Only the last field listens for Enter, and only when a physical keyboard is present.
        if (AppUtils.hasHardwareKeyboard(this)) {
            passwordConfirmationInput.setOnKeyListener(new KeyEnterListener(this));
        }

        continueButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 is the email confirmation started by RegistrationCallback; a confirmed email
        // ends the registration.
        if (resultCode == RESULT_OK && requestCode == 4) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back. Every item is reported as handled, including ids other than
        // home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }
}
