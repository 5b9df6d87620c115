/*
 * Loads the user's accounts, requests a balance for each one, and fills the accounts spinner with
 * titles and amounts once the balance replies are in. handleResponse is the single handler:
 * requestType 1 takes an accounts reply, read from preferences or requested through AppIdStore 19,
 * and requestType 2 takes each balance reply. Replies are recorded in the balances and amounts
 * maps, keyed by the account in the reply, and counted in pendingCount until the count matches the
 * number of accounts. A progress dialog is shown when the view is created. It is dismissed when
 * the accounts list is empty, on the first error, or when the last balance reply arrives.
 * errorShown keeps repeated failures from opening more than one alert.
 */
package app.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import accounts.Account;
import app.callbacks.BaseActivity;
import app.callbacks.ScreenCallback;
import app.clicks.StringAdapter;
import app.instanceid.AppIdStore;
import com.google.gson.GsonBuilder;
import app.navigation.NavigationMenuItem;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

/**
 * The QueryBalanceFragment class provides an option of selecting an account for a balance request.
 */
public class QueryBalanceFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    public BaseActivity activity;
    public ProgressDialog progressDialog;
    public AppCompatSpinner accountsSpinner;
    public Button queryButton;
    public ArrayList accounts;
    /**
     * This counts only OK balance replies, because failed ones go to the error branch, so the
     * spinner is built only when every balance request succeeds.
     */
    public int pendingCount;
    /**
     * This is set by the first failure. It is not reset in onCreateView, unlike the maps and the
     * counter.
     */
    public boolean errorShown;
    /**
     * This maps the account from each balance reply to that reply's account type.
     */
    public HashMap balances;
    /**
     * Each account's balance, keyed like balances (which holds the account types).
     */
    public HashMap amounts;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_balance, container, false);

        accountsSpinner = view.findViewById(R.id.accounts_spinner);
        queryButton = view.findViewById(R.id.query_button);
        queryButton.setOnClickListener(new ActionClickListener(this));
        balances = new HashMap<>();
        amounts = new HashMap<>();
        // The counter is reset with the maps on each view creation, so it counts only replies to
        // requests sent from this view.
        pendingCount = 0;

        // The dialog is created before any request, so it covers both the accounts load and the
        // balance requests.
        if(progressDialog == null)
            progressDialog = AppUtils.showProgressDialog(activity, null
                    , activity.getString(R.string.please_wait));

        //check if accounts are stored
        String accountsJSON = AppUtils.readPreference(activity
                , activity.getString(R.string.cepm_shared_preferences_user_accounts));
        if(accountsJSON != null) {
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, accountsJSON);
            // A stored accounts reply is treated exactly like a fetched one, as request type 1.
            handleResponse(1, envelope);
        }
        else {//request the accounts
            AppUtils.requestUserAccounts(activity, new AppIdStore(19, this)
                    , false);
        }

        return view;
    }

    public final void handleResponse(int requestType, Envelope envelope) {
        // The response, its status and its normalized status are checked before hasStatus is
        // called; envelope itself must still be non-null.
        if(envelope.getResponse() != null && //avoid errors with the following calls
                envelope.getResponse().getStatus() != null && envelope.getResponse().getStatus().getNormalizedStatus() != null
                && Replies.hasStatus(envelope, "OK")) {
            if(requestType == 1) {
                accounts = new ArrayList<>(envelope.getResponse().getAccountFaults().getAccounts());

                if (accounts.size() > 0) {
                    String requestBalanceUrl = ServiceEndpoints.balanceAccount;
                    ScreenCallback balanceListener = new ScreenCallback(12, this);
                    // One POST task is sent per account, and all of them share one ScreenCallback
                    // built with 12 and this fragment.
                    for (Object account : accounts) {
                        GenericAsyncTask balanceTask = new GenericAsyncTask(activity, 0, 0
                                , balanceListener
                                , HttpRequestType.POST, false);
                        HashMap<String, String> parameters = new HashMap<>();
                        // The body is a JSON object with the account number under Cuenta and the
                        // literal account under Tipo.
                        parameters.put("Cuenta", ((Account) account).getNumber());
                        parameters.put("Tipo", "account");
                        AppUtils.executeTask(balanceTask
                                , new String[]{requestBalanceUrl
                                        , new GsonBuilder().create().toJson(parameters)});
                    }
                }
                else {
                    String text = activity.getString(R.string.user_with_no_accounts);
                    // When there are no accounts, no balance request is sent, so the dialog is
                    // dismissed here before the alert.
                    progressDialog.dismiss();
                    AppUtils.showAlertDialog(activity, null, text
                            , getResources().getString(R.string.accept), null, null, true);
                }
            }
            else if(requestType == 2) {
                //balance response
                if(envelope.getResponse().getBalances() != null &&
                        envelope.getResponse().getBalances().getBalance() != null) {
                    // Balances are keyed by the account in the reply, and later read back by each
                    // query click; the amounts are keyed the same way and read back by each
                    // menu item's label.
                    balances.put(envelope.getResponse().getBalances().getBalance().getAccount(),
                            envelope.getResponse().getBalances().getBalance().getAccountType());
                    amounts.put(envelope.getResponse().getBalances().getBalance().getAccount(),
                            envelope.getResponse().getBalances().getBalance().getBalance());
                }
                // An OK reply with no balance body still counts. That account then gets an entry,
                // but amounts has nothing for it, so its label ends in "null".
                pendingCount++;
                // For example, with three accounts the spinner is built on the third OK balance
                // reply, whatever order the replies arrive in.
                if(pendingCount == accounts.size()) {
                    progressDialog.dismiss();

                    //show user's accounts
                    ArrayList<Account> userAccounts = AppUtils.sortAccounts(accounts);
                    ArrayList<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
                    for(Account account : userAccounts){
                        NavigationMenuItem navigationMenuItem = new NavigationMenuItem(account);
                        navigationMenuItems.add(navigationMenuItem);
                    }
                    // Each entry is the display title, " - " and the amount looked up by the menu
                    // item's label; for example, Savings with 150.00 becomes "Savings - 150.00".
                    ArrayList<String> accountsNames = new ArrayList<>();
                    for(NavigationMenuItem navigationMenuItem : navigationMenuItems)
                        accountsNames.add(navigationMenuItem.displayTitle.concat(" - ").concat("" +
                                (String) amounts.get(navigationMenuItem.label)));
                    accountsNames.add(activity.getString(R.string.select));//hint
                    StringAdapter accountsAdapter = new StringAdapter(activity, accountsNames);
                    accountsSpinner.setAdapter(accountsAdapter);
                    accountsSpinner.setSelection(accountsAdapter.getCount());
                    accountsSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));
                    // If the adapter's count leaves out the hint, a count of 1 means there is a
                    // single account, which is then preselected.
                    if(accountsAdapter.getCount() == 1)
                        accountsSpinner.setSelection(0);
                }
            }
        }
        else {//uh-oh, something went wrong. Display the error
            //prevent multiple errors showing
            if(!errorShown) {
                // Only the first failure dismisses the dialog and shows an alert. Later failures
                // just set the flag again.
                progressDialog.dismiss();
                // When the reply has no status message, the generic error text from resources is
                // shown instead.
                String errorText = Replies.statusMessage(envelope) == null ? activity.getString(R.string.generic_error_message)
                        : Replies.statusMessage(envelope);//text msg
                AppUtils.showAlertDialog(activity, null, errorText
                        , getResources().getString(R.string.accept), null, null, true);
            }
            errorShown = true;
        }
    }
}
