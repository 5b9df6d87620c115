/*
 * Shows one prepaid account's balance and consumption chart. onCreate reads the account from the
 * intent and then sends two requests at once, one for the balance and one for 15-minute
 * consumption. handleResponse takes each reply together with the query type it answers. The
 * buttons have a ClickDispatcher only between onResume and onPause. showAcceptDialog lets through
 * only the first failure message.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.AccountQueryType;
import app.callbacks.BaseActivity;
import app.callbacks.ConfirmDialogListener;

import app.clicks.ClickDispatcher;

import utils.AppUtils;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import app.response.Envelope;
import app.response.Replies;

import accounts.Account;

import formatting.AmountFormatter;

import java.util.HashMap;
import java.util.Map;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import com.google.gson.GsonBuilder;

import charts.ConsumptionChartHelper;

/**
 * Balance of a prepaid account with its daily and 15-minute consumption charts, and the refill of
 * a preset or another amount.
 */
public class QueryBalancePrepaidActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate before any request is sent, since both request bodies use
     * its number.
     */
    public Account account;
    /**
     * Preset refill amounts; like every button on this screen, their clicks go to a
     * ClickDispatcher attached in onResume.
     */
    public Button refill100Button;
    public Button refill200Button;
    public Button refill300Button;
    public Button refill500Button;
    public Button refill1000Button;
    public Button refill2000Button;
    // Enabled once a preset amount is picked.
    public Button refillButton;
    public Button refillOtherAmountButton;
    /**
     * Period buttons that switch the chart between the daily and 15-minute views of
     * consumptionData.
     */
    public Button eachDayButton;
    public Button every15MinutesButton;
    public HorizontalBarChart balanceChart;
    // The consumption reply the chart buttons draw from.
    public Envelope consumptionData;
    // The id of the period button last drawn.
    public int selectedPeriod;
    // Only one dialog is shown at a time, whichever reply fails first.
    public boolean dialogShowing;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_balance_prepaid);
        refill100Button = findViewById(R.id.refill_100_button);
        refill200Button = findViewById(R.id.refill_200_button);
        refill300Button = findViewById(R.id.refill_300_button);
        refill500Button = findViewById(R.id.refill_500_button);
        refill1000Button = findViewById(R.id.refill_1000_button);
        refill2000Button = findViewById(R.id.refill_2000_button);
        refillButton = findViewById(R.id.refill_button);
        refillOtherAmountButton = findViewById(R.id.refill_other_amount_button);
        eachDayButton = findViewById(R.id.each_day_button);
        every15MinutesButton = findViewById(R.id.every_15_minutes_button);
        balanceChart = findViewById(R.id.horizontal_bar_chart);
        // The chart shows the loading text until a consumption reply is drawn.
        balanceChart.setNoDataText(getString(R.string.loading));
        // Stays 0 until a period button has been drawn.
        selectedPeriod = 0;

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.nav_balance_query));
        TextView headerTextView = findViewById(R.id.header_text_view);
        // Fills the header's format string with the account's presentation text, which comes from
        // the intent.
        headerTextView.setText(String.format(getString(R.string.query_of_balance_for_account_number_with_semicolon), getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ACCOUNT_PRESENTATION_TEXT")));

        // This must come before the two requests below; a missing extra leaves account null, and
        // sendRequest then throws on account.getNumber().
        account = (Account) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNT");
        sendRequest(AccountQueryType.GET_ACCOUNT_BALANCE);
        // Both requests are in flight at the same time, so their replies can arrive in either
        // order; handleResponse treats each one on its own.
        sendRequest(AccountQueryType.GET_CONSUMPTIONS_EVERY_15_MINUTES);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the ten listeners so that no click is handled while the screen is paused.
        for (Button button : new Button[]{refill100Button, refill200Button, refill300Button, refill500Button, refill1000Button, refill2000Button, refillButton, refillOtherAmountButton, eachDayButton, every15MinutesButton}) {
            button.setOnClickListener(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (Button button : new Button[]{refill100Button, refill200Button, refill300Button, refill500Button, refill1000Button, refill2000Button, refillButton, refillOtherAmountButton, eachDayButton, every15MinutesButton}) {
            // A new dispatcher is attached on every resume, pairing with the clearing in onPause.
            button.setOnClickListener(new ClickDispatcher(this));
        }
    }

    /**
     * Sends the balance query or the consumption query (the same body as the postpaid screen's).
     */
    public final void sendRequest(AccountQueryType accountQueryType) {
        // Each call builds its own task, and the helper gets the query type, so every reply stays
        // tied to the query that asked for it.
        GenericAsyncTask task = new GenericAsyncTask(this, 0, R.string.please_wait, new ConsumptionChartHelper(this, 7, accountQueryType), HttpRequestType.POST, true);
        if (accountQueryType == AccountQueryType.GET_ACCOUNT_BALANCE) {
            Map<String, String> keyValuePairs = new HashMap<>();
            keyValuePairs.put("Cuenta", account.getNumber());
            keyValuePairs.put("Tipo", "account");
            // The body is a JSON object with the account number under "Cuenta" and "account" under
            // "Tipo".
            AppUtils.executeTask(task, new String[]{ServiceEndpoints.balanceAccount, new GsonBuilder().create().toJson(keyValuePairs)});
        } else {
            AppUtils.executeTask(task, new String[]{ServiceEndpoints.consumos15min, QueryBalancePostpaidActivity.buildConsumptionQuery(account.getNumber())});
        }
    }

    /**
     * Shows the balance, or keeps the consumption reply and draws its daily chart; a failed reply
     * shows its message and closes the screen.
     */
    public final void handleResponse(AccountQueryType accountQueryType, Envelope envelope) {
        // Any status other than OK shows the reply's message, and true makes the dialog's accept
        // close the screen.
        if (!Replies.hasStatus(envelope, "OK")) {
            showAcceptDialog(Replies.statusMessage(envelope), true);
        } else if (accountQueryType == AccountQueryType.GET_ACCOUNT_BALANCE) {
            // The balance view is set only when both the balances section and its balance are
            // present; otherwise it is left as it was.
            if (envelope.getResponse().getBalances() != null && envelope.getResponse().getBalances().getBalance() != null) {
                AmountFormatter amountFormatter = new AmountFormatter(this, envelope.getResponse().getBalances().getBalance().getBalance(), FormatType.MONEY_FOR_PRESENTATION);
                AppUtils.setAmountText(this, amountFormatter.format(), (TextView) findViewById(R.id.service_balance_view));
            }
        } else {
            consumptionData = envelope;
            // Drawing goes through the daily button's click listener, so it depends on the
            // listener attached in onResume.
            eachDayButton.performClick();
        }
    }

    public final void showAcceptDialog(String message, boolean finishOnAccept) {
        // A second failing reply finds the flag already set and shows nothing.
        if (!dialogShowing) {
            dialogShowing = true;
            AppUtils.showAlertDialog(this, null, message, getString(R.string.accept), null, new ConfirmDialogListener(this, finishOnAccept, 1), false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refill made through the amount screen (6) or straight from card selection (7) changed
        // the balance, so it is asked for again.
        if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7)) {
            sendRequest(AccountQueryType.GET_ACCOUNT_BALANCE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, and every item is reported as handled by returning
            // true.
            onBackPressed();
        }
        return true;
    }
}
