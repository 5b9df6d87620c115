package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;
import app.callbacks.QueryBillsCallback;

import utils.AppUtils;

import accounts.Account;

import java.util.HashMap;
import java.util.Map;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import com.google.gson.Gson;

/**
 * Lists the bills of one account for the chosen number of months. Tapping a bill fetches its PDF,
 * which is saved in the app's files and opened with a viewer.
 */
public class QueryBillsActivity extends BaseActivity {
    // The account whose bills are shown.
    public Account account;
    // Folder of the app's files where the bill PDFs are saved.
    public String folderName;
    // The bill whose PDF was asked for last; it names the saved file.
    public TransactionRecord selectedBill;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_bills);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.nav_bills_query));

        account = (Account) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNT");
        folderName = "bills";

        // The body has the same shape as the payment history query.
        Map<String, String> keyValuePairs = new HashMap<>();
        keyValuePairs.put("Cuentas", account.getNumber());
        keyValuePairs.put("Meses", String.valueOf(getIntent().getIntExtra("mobile.android.cepm_android.EXTRA_MONTHS", 0)));
        GenericAsyncTask billsTask = new GenericAsyncTask(this, 0, R.string.please_wait, new QueryBillsCallback(this, 0), HttpRequestType.POST, true);
        AppUtils.executeTask(billsTask, new String[]{ServiceEndpoints.transConsumoFacturasPorCantMeses, new Gson().toJson(keyValuePairs)});
    }

    /**
     * Asks for the PDF of the given bill; the reply (its Base64 content) is saved and opened.
     */
    public final void requestPdf(TransactionRecord bill) {
        selectedBill = bill;
        Map<String, String> keyValuePairs = new HashMap<>();
        keyValuePairs.put("Cuenta", account.getNumber());
        keyValuePairs.put("id", bill.getTransactionId());
        GenericAsyncTask pdfTask = new GenericAsyncTask(this, 0, R.string.please_wait, new QueryBillsCallback(this, 1), HttpRequestType.POST, true);
        AppUtils.executeTask(pdfTask, new String[]{ServiceEndpoints.factura, new Gson().toJson(keyValuePairs)});
    }

    public final String getPdfFileName() {
        return "bill_" + account.getNumber() + "_" + selectedBill.getTransactionId() + ".pdf";
    }

    /**
     * Opens the store's search for a PDF viewer: in the store app, or with true in the browser.
     * Throws ActivityNotFoundException when nothing can open it.
     */
    public final void openPdfStore(boolean inBrowser) {
        String url = inBrowser ? "https://play.google.com/store/search?q=pdf%20viewer&c=apps" : "market://search?q=pdf%20viewer&c=apps";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public final void showMessage(String message) {
        AppUtils.showAlertDialog(this, null, message, getString(R.string.accept), null, null, true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
