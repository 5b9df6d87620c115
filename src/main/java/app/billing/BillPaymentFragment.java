/*
 * Lists the pending bills for every account of the user. loadAccounts gets the accounts from the
 * preference cache or from a request, and handleResponse with id 1 sends one bills POST per
 * account. Each bills reply reaches handleResponse with id 2; those replies are gathered in
 * pendingBills and counted in responseCount. When the count reaches the number of accounts, the
 * list is shown. The progress dialog, the counters and the lists are shared state, and
 * onActivityResult resets all of them before it reloads.
 */
package app.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters.BillPaymentAdapter;
import app.clicks.ClickDispatcher;
import formatting.AmountFormatter;
import app.instanceid.AppIdStore;
import accounts.Account;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

public class BillPaymentFragment extends Fragment {

    /**
     * Host activity, stored in onAttach; every dialog, string lookup and request in this class
     * uses it.
     */
    public Context context; // activity
    public ProgressDialog progressDialog;
    public BillPaymentNavigator navigator;
    /**
     * Accounts from the last id 1 response; its size is the number of bills replies expected in
     * case 2.
     */
    public List accounts;

    public LinearLayout emptyViewContainer;
    public RecyclerView billsList;
    public LinearLayout numberOfBillsContainer;
    public TextView numberOfBillsView;
    public TextView totalAmountView;
    public Button payBillsButton;
    public TextView errorMessageView;
    public View dropShadowView;
    /**
     * Set to zero on reload along with selectedBills.
     */
    public double totalAmount;
    /**
     * Bills collected across every per-account reply; it is created in onCreateView before the
     * first load.
     */
    public ArrayList pendingBills;
    /**
     * Number of bills replies handled since the last load, used to detect when the last one has
     * arrived.
     */
    public int responseCount;
    /**
     * Makes sure that, out of several failing per-account replies, only the first one shows an
     * alert; it is cleared only on reload.
     */
    public boolean errorShown;
    public ArrayList selectedBills;
    public AmountFormatter formatter;
    public LinearLayout headerTextContainer;
    public LinearLayout mainContainer;

    public static final int NO_REQUEST_CODE = 0;

    /**
     * Shows a progress dialog only if none exists, so a dialog that is still open is reused. A
     * cached accounts JSON is parsed and handled right away as id 1; without a cache, the accounts
     * are requested and AccountsCallback delivers the reply.
     */
    public final void loadAccounts() {

        if (progressDialog == null) {
            progressDialog = AppUtils.showProgressDialog(context, null, context.getString(R.string.please_wait));
        }

        String responseJson = AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_user_accounts));

        if (responseJson != null) {
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, responseJson);
            handleResponse(envelope, 1);
        } else {
            AccountsCallback callback = new AccountsCallback(this);
            AppUtils.requestUserAccounts(context, callback, false);
        }
    }

    /**
     * Request id 1 means user accounts and id 2 means pending bills of one account; any other id
     * with status OK does nothing. A reply without status OK goes to the error branch, whatever
     * its id.
     */
    public final void handleResponse(Envelope envelope, int requestId) {

        if (Replies.hasStatus(envelope, "OK")) {

            switch (requestId) {

                // user accounts
                case 1:

                    accounts = envelope.getResponse().getAccountFaults().getAccounts();

                    if (accounts.size() > 0) {

                        // A single map is reused: it is cleared and filled for each account and
                        // turned into JSON before the task runs. Each request body therefore
                        // carries only that account's number.
                        HashMap post = new HashMap();

                        String url = ServiceEndpoints.facturasPorPagar;
                        // One callback object is shared by all per-account tasks.
                        AppIdStore callback = new AppIdStore(15, this);

                        for (Account account : (List<Account>) accounts) {
                            post.clear();
                            post.put("Cuenta", account.getNumber());

                            GenericAsyncTask task = new GenericAsyncTask(context, 0, 0, callback, HttpRequestType.POST, false);
                            AppUtils.executeTask(task, new String[]{url, new com.google.gson.Gson().toJson(post)});
                        }

                    } else {
                        // With no accounts, no bills requests are sent, so the dialog is closed
                        // here and the user is told.
                        String message = context.getString(R.string.user_with_no_accounts);
                        progressDialog.dismiss();
                        AppUtils.showAlertDialog(context, null, message, getString(R.string.accept), null, null, true);
                    }
                    break;

                // pending bills of one account
                case 2:

                    // accumulate bills
                    if (envelope.getResponse().getTransactions() != null && envelope.getResponse().getTransactions().getTransactions() != null) {
                        // A reply whose transactions are missing at either level adds nothing but
                        // still counts toward responseCount.
                        pendingBills.addAll(envelope.getResponse().getTransactions().getTransactions());
                    }

                    responseCount++;
                    // For example, with three accounts the first two replies only accumulate
                    // bills, and the third one dismisses the dialog and builds the list.
                    if (responseCount == accounts.size()) {

                        progressDialog.dismiss();

                        if (pendingBills.size() > 0) {

                            for (TransactionRecord bill : (ArrayList<TransactionRecord>) pendingBills) {

                                // Labels each bill with the alias of the first account whose
                                // number equals the bill's account. A bill with no matching
                                // account keeps its existing detail.
                                for (Object item : accounts) {
                                    Account account = (Account) item;
                                    if (bill.getAccount().equals(account.getNumber())) {
                                        bill.setDetail(account.getAlias());
                                        break;
                                    }
                                }
                            }

                            AccountsCallback callback = new AccountsCallback(this);
                            billsList.setLayoutManager(new LinearLayoutManager(context));
                            billsList.setAdapter(new BillPaymentAdapter(context, pendingBills, callback, false));

                        } else {
                            // With no bills at all, the empty view is shown, paying is disabled
                            // and the header is hidden.
                            emptyViewContainer.setVisibility(View.VISIBLE);
                            payBillsButton.setEnabled(false);
                            headerTextContainer.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

        } else {

            // The dialog is dismissed and the alert is raised once per load. When the reply has no
            // status message, the generic error text is used.
            if (!errorShown) {
                progressDialog.dismiss();
                String message = Replies.statusMessage(envelope) == null ? context.getString(R.string.generic_error_message) : Replies.statusMessage(envelope);
                AppUtils.showAlertDialog(context, null, message, getString(R.string.accept), null, null, true);
            }
            errorShown = true;

        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        // the base implementation flags the callback as handled
        super.onConfigurationChanged(newConfig);
        // Recomputes the container padding so that a rotation switches between the landscape and
        // portrait margins.
        updatePadding();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 7 is handled, and the intent action chooses
        // the outcome.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {

            if ("mobile.android.cepm_android.SHOW_PAYMENT_HISTORY_FRAGMENT".equals(data.getAction())) {

                // Assumes the navigator is a DashboardActivity, because its navigation adapter is
                // used to find the payment history item.
                DashboardActivity target = (DashboardActivity) navigator;
                target.navigateTo(target.navigationAdapter.findItem(DashboardActivityNavigationViewAdapterItem.ItemType.PAYMENT_HISTORY));

            } else if ("mobile.android.cepm_android.RELOAD_BILLS_TO_PAY_LIST".equals(data.getAction())) {

                // Setting this to null makes loadAccounts create a new progress dialog. The
                // counters, flags and lists are reset before reloading so that bills are not
                // duplicated and responseCount starts again from zero.
                progressDialog = null;
                billsList.setAdapter(new BillPaymentAdapter(context, new ArrayList(), null, false));
                numberOfBillsContainer.setVisibility(View.GONE);
                responseCount = 0;
                errorShown = false;
                pendingBills.clear();
                emptyViewContainer.setVisibility(View.GONE);
                selectedBills.clear();
                totalAmount = 0;

                loadAccounts();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bill_payment, container, false);

        emptyViewContainer = view.findViewById(R.id.empty_view_container);
        billsList = view.findViewById(R.id.pending_bills_list);
        numberOfBillsContainer = view.findViewById(R.id.number_of_bills_to_pay_container);
        numberOfBillsContainer.setVisibility(View.GONE);
        numberOfBillsView = view.findViewById(R.id.number_of_bills_to_pay_view);
        totalAmountView = view.findViewById(R.id.total_amount_to_pay_view);
        payBillsButton = view.findViewById(R.id.pay_bills_button);
        payBillsButton.setOnClickListener(new ClickDispatcher(this));
        errorMessageView = view.findViewById(R.id.error_message_view);
        dropShadowView = view.findViewById(R.id.drop_shadow_view);

        // These lists must exist before loadAccounts at the end of this method, because a cached
        // accounts reply can be handled synchronously.
        pendingBills = new ArrayList();
        selectedBills = new ArrayList();

        formatter = new AmountFormatter(context);
        formatter.formatType = FormatType.MONEY_FOR_PRESENTATION;

        headerTextContainer = view.findViewById(R.id.header_text_container_view);
        mainContainer = view.findViewById(R.id.main_container_view);

        // Requires mainContainer, which is looked up just above.
        updatePadding();
        loadAccounts();

        return view;
    }

    /**
     * Landscape uses the bill-payment item margins on the left and right, and other orientations
     * use the activity horizontal margin. The top and bottom always use the activity padding.
     */
    public final void updatePadding() {

        int padding;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape
            padding = getResources().getDimensionPixelSize(R.dimen.bill_payment_fragment_item_content_left_and_right_margins);
        } else {
            padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }

        mainContainer.setPadding(padding, getResources().getDimensionPixelSize(R.dimen.activity_padding), padding, getResources().getDimensionPixelSize(R.dimen.activity_padding));
    }

    @Override
    public final void onAttach(Context context) {

        // Fields are set before super.onAttach. The host must implement BillPaymentNavigator, or
        // this cast throws.
        this.context = context;
        navigator = (BillPaymentNavigator) context;
        super.onAttach(context);
    }
}
