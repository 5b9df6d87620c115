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

import formatting.PhoneTextWatcher;

import mobile.android.cepm_android.R;

/**
 * First step of the registration: the customer's name, document number and cell phone. The
 * continue button checks them and goes on to the second step.
 */
public class RegisterStep1Activity extends BaseActivity {

    public EditText nameInput;

    public EditText idInput;

    public EditText cellphoneInput;

    public Button continueButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);

        nameInput = (EditText) findViewById(R.id.name_view);
        idInput = (EditText) findViewById(R.id.document_number_view);
        cellphoneInput = (EditText) findViewById(R.id.phone_number_view);
        continueButton = (Button) findViewById(R.id.continue_button);
        // Masks the number as typed; the continue check expects the 14 characters of the mask.
        cellphoneInput.addTextChangedListener(new PhoneTextWatcher(this, cellphoneInput, 1));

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
        cellphoneInput.setOnKeyListener(null);
        continueButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (AppUtils.hasHardwareKeyboard(this)) {
            cellphoneInput.setOnKeyListener(new KeyEnterListener(this));
        }

        continueButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 15 is the second step; once the registration went through, the intro screen
        // goes on to the login.
        if (resultCode == RESULT_OK && requestCode == 15) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }
}
