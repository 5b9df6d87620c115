/*
 * Builds the card form from its layout and fills the expiry month and year spinners. Taps on the
 * send button go to a ClickDispatcher only while the screen is resumed.
 */
package mobile.android.cepm_android.controller;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import utils.AppUtils;

import mobile.android.cepm_android.R;

/**
 * Form for saving a new card: holder, number, expiry month and year, CVV and an optional alias.
 * A successful registration closes the screen with RESULT_OK, so the caller reloads its cards.
 */
public class RegisterCreditCardActivity extends BaseActivity {
    /**
     * All of these are bound in onCreate and are null before it runs.
     */
    public EditText cardNameInput;
    public EditText cardNumberInput;
    public EditText cardCvvInput;
    public EditText cardAliasInput;
    public AppCompatSpinner monthSpinner;
    public AppCompatSpinner yearSpinner;
    public Button sendButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_credit_card);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.register_credit_card));

        cardNameInput = findViewById(R.id.credit_card_name_view);
        cardNumberInput = findViewById(R.id.credit_card_number_view);
        cardCvvInput = findViewById(R.id.credit_card_cvv_view);
        cardAliasInput = findViewById(R.id.credit_card_alias_view);
        monthSpinner = findViewById(R.id.credit_card_month_spinner);
        yearSpinner = findViewById(R.id.credit_card_year_spinner);
        sendButton = findViewById(R.id.send_button);

        // These run after the spinners are found, because both calls fill the spinner objects
        // passed to them.
        AppUtils.populateMonthSpinner(this, monthSpinner);
        AppUtils.populateYearSpinner(this, yearSpinner);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dropping the listener means a tap made while the screen is paused does not reach the
        // dispatcher.
        sendButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh dispatcher is attached on each resume to match the removal in onPause.
        sendButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back, and every menu item is reported as handled.
            onBackPressed();
        }
        return true;
    }
}
