/*
 * Requests the payment history and the balance for the account passed in the intent, and shows a
 * header with the account's formatted number. onCreate reads the account and then calls
 * sendRequest twice, first for the history and then for the balance. Each call builds a JSON body
 * from the account number and wraps a new ConsumptionChartHelper, which carries the query type, in
 * a POST GenericAsyncTask run through AppUtils.executeTask. Both calls share one progress dialog
 * held in a field.
 */
package mobile.android.cepm_android.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BackClickListener;
import app.callbacks.BalanceQueryType;
import app.callbacks.BaseActivity;

import utils.AppUtils;

import accounts.Account;

import java.util.HashMap;
import java.util.Map;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import app.response.Envelope;

import com.google.gson.Gson;

import charts.ConsumptionChartHelper;

public class PaymentHistoryActivity extends BaseActivity {
    public static final int defaultIndex;
    public Envelope paymentHistoryData;
    public Envelope accountBalanceData;
    public int counter;
    /**
     * Set from the intent in onCreate before any request. sendRequest reads its number for both
     * bodies, so it must be set before sendRequest is called.
     */
    public Account account;
    /**
     * Created lazily by the first sendRequest call and reused by the second, so one dialog covers
     * both requests.
     */
    public ProgressDialog progressDialog;

    static {
        defaultIndex = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        // Include the app bar.
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.nav_payments_history));

        // Get the account.
        account = (Account) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNT");

        // Set the text for the header.
        TextView headerTextView = findViewById(R.id.header_text_view);
        // The account's number goes through AppUtils.formatAccountNumber and is inserted into the
        // header string resource.
        headerTextView.setText(String.format(getString(R.string.payment_history_for_account_number_with_semicolon), AppUtils.formatAccountNumber(account)));

        // Setup the listeners.
        findViewById(R.id.back_button).setOnClickListener(new BackClickListener(this, 0));

        // Query for the payment history data and the balance data.
        sendRequest(BalanceQueryType.GET_PAYMENT_HISTORY);
        // Each request gets its own helper and task; only the progress dialog is shared between
        // them.
        sendRequest(BalanceQueryType.GET_ACCOUNT_BALANCE);
    }

    /**
     * Every item, including the up arrow, goes back and returns true, which marks the event as
     * handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item goes back to the previous screen.
        onBackPressed();
        return true;
    }

    public final void sendRequest(BalanceQueryType balanceQueryType) {
        // Instantiate the progress dialog if necessary.
        if (progressDialog == null) {
            progressDialog = AppUtils.showProgressDialog(this, null, getString(R.string.please_wait));
        }

        // A new helper and task are built on every call. The helper receives the query type the
        // request was made for.
        ConsumptionChartHelper consumptionChartHelper = new ConsumptionChartHelper(this, 6, balanceQueryType);
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, 0, R.string.please_wait, consumptionChartHelper, HttpRequestType.POST, false);

        // For any query type other than the two handled below, both strings stay empty and the
        // task is still executed with them.
        String endpoint = "";
        String parameters = "";

        if (balanceQueryType == BalanceQueryType.GET_PAYMENT_HISTORY) {
            endpoint = ServiceEndpoints.transConsumoPagosPorCantMeses;

            // Defaults to 0 months when the extra is missing. For example, 12 yields a body with
            // Cuentas set to the account number and Meses set to "12". Key order in the JSON
            // follows the HashMap, not insertion order.
            int numberOfMonths = getIntent().getIntExtra("mobile.android.cepm_android.EXTRA_MONTHS", 0);

            Map<String, String> keyValuePairs = new HashMap<>();
            keyValuePairs.put("Cuentas", account.getNumber());
            keyValuePairs.put("Meses", String.valueOf(numberOfMonths));
            parameters = new Gson().toJson(keyValuePairs);
        }
        else if (balanceQueryType == BalanceQueryType.GET_ACCOUNT_BALANCE) {
            endpoint = ServiceEndpoints.balanceAccount;

            Map<String, String> keyValuePairs = new HashMap<>();
            keyValuePairs.put("Cuenta", account.getNumber());
            // The balance body uses the key Cuenta with the account number, plus Tipo fixed to
            // "account".
            keyValuePairs.put("Tipo", "account");
            parameters = new Gson().toJson(keyValuePairs);
        }

        // The task receives the endpoint first and the JSON body second.
        AppUtils.executeTask(genericAsyncTask, new String[]{endpoint, parameters});
    }
}
