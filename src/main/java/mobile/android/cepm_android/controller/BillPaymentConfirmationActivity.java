/*
 * Shows the bills chosen for payment, how many there are and the total amount, all read from
 * intent extras. Taps on the pay button and the processing overlay go to a ClickDispatcher while
 * the screen is resumed. A successful result from the screen this one launches is passed back to
 * this screen's caller.
 */
package mobile.android.cepm_android.controller;

import app.adapters.BillPaymentAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import formatting.AmountFormatter;

import java.util.ArrayList;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;

public class BillPaymentConfirmationActivity extends BaseActivity {
    /**
     * Taken from a serializable extra as a raw list. It is null when the caller did not put that
     * extra.
     */
    public ArrayList billsToPay;
    public Button payBillsButton;
    public RelativeLayout processingScreenView;

    public static final int REQUEST_CODE_BILL_PAYMENT = 0;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Reapplies the same horizontal padding as onCreate after a configuration change. Top and
        // bottom stay zero.
        findViewById(R.id.main_container_view).setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bill_payment_confirmation);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        findViewById(R.id.main_container_view).setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.pay_bills));
        this.payBillsButton = (Button) findViewById(R.id.pay_bills_button);
        this.processingScreenView = (RelativeLayout) findViewById(R.id.processing_screen_view);
        // The extra keys are full package-qualified strings, so callers must use exactly the same
        // text.
        this.billsToPay = (ArrayList) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_BILLS_TO_PAY");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bills_to_pay_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance held in billsToPay. The count shown next comes
        // from its own int extra, which defaults to 0, not from the list size.
        recyclerView.setAdapter(new BillPaymentAdapter(this, this.billsToPay, null, true));
        ((TextView) findViewById(R.id.number_of_bills_to_pay_view)).setText(String.format(getString(R.string.bills_to_pay_number), String.valueOf(getIntent().getIntExtra("mobile.android.cepm_android.EXTRA_NUMBER_OF_BILLS_TO_PAY", 0))));
        // The amount arrives as a string and is formatted for presentation. The result is placed
        // into the total_amount_to_pay format string.
        AmountFormatter amountFormatter = new AmountFormatter(this, getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT"), FormatType.MONEY_FOR_PRESENTATION);
        ((TextView) findViewById(R.id.total_amount_to_pay_view)).setText(String.format(getString(R.string.total_amount_to_pay_number), amountFormatter.format()));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Listeners are removed on pause and new dispatchers are attached on resume, so clicks are
        // handled only while the screen is in the foreground.
        this.payBillsButton.setOnClickListener(null);
        this.processingScreenView.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.payBillsButton.setOnClickListener(new ClickDispatcher(this));
        this.processingScreenView.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes a successful payment result back to the caller and closes.
        if (resultCode == RESULT_OK && requestCode == 9) {
            // The child's result intent is forwarded unchanged, so the caller receives the same
            // extras.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, including the up arrow, behaves like the back button.
        onBackPressed();
        return true;
    }
}
