/*
 * Builds a payment-history search screen with an accounts spinner, a months spinner and a search
 * button wired to ActionClickListener. onCreateView first looks for an accounts reply stored in
 * preferences. If one is there, it parses it and hands it to showAccounts; if not, it starts an
 * accounts request through AppUtils.requestUserAccounts, tagged with an AppIdStore holding 18 and
 * this fragment. The months spinner is filled from a string-array resource. Both spinners get a
 * trailing select hint and a SpinnerSelectionListener. onAttach must run before onCreateView,
 * because every later step reads the activity field.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import accounts.Account;
import app.callbacks.BaseActivity;
import app.clicks.StringAdapter;
import app.instanceid.AppIdStore;
import app.navigation.NavigationMenuItem;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;

public class PaymentHistoryFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    public BaseActivity activity;
    public AppCompatSpinner accountsSpinner;
    public AppCompatSpinner monthsSpinner;
    public Button searchButton;
    public ArrayList accounts;
    public boolean accountsLoaded;
    public boolean monthsLoaded;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other Context fails here with a
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_history, container, false);

        accountsSpinner = view.findViewById(R.id.accounts_spinner);
        monthsSpinner = view.findViewById(R.id.months_spinner);
        searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new ActionClickListener(this));

        //check if accounts are stored
        String accountsJSON = AppUtils.readPreference(activity
                , activity.getString(R.string.cepm_shared_preferences_user_accounts));
        // readPreference gives null when no accounts JSON is stored under that key, and then the
        // accounts are requested instead of parsed.
        if(accountsJSON != null) {
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, accountsJSON);
            showAccounts(envelope);
        }
        else {//request the accounts
            AppUtils.requestUserAccounts(activity, new AppIdStore(18, this)
                    , true);
        }

        //get months from resources
        ArrayList<String> months = new ArrayList<>(Arrays.asList(activity.getResources()
                .getStringArray(R.array.query_bills_months_spinner_options)));
        // The hint is appended after the real options, so its index equals the number of months in
        // the resource array.
        months.add(activity.getString(R.string.select));//hint
        StringAdapter monthsAdapter = new StringAdapter(activity, months);
        monthsSpinner.setAdapter(monthsAdapter);
        // The selection index is the adapter's reported count, which is the trailing hint's index
        // only if StringAdapter counts the options without the hint.
        monthsSpinner.setSelection(monthsAdapter.getCount());
        monthsSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, SpinnerType.MONTHS_SPINNER, 0));

        return view;
    }

    /**
     * On an OK reply, this sorts the accounts, wraps each one in a NavigationMenuItem to get its
     * display title, adds the hint last and installs the list in the accounts spinner. Any other
     * status shows the reply's status message in an alert.
     */
    public final void showAccounts(Envelope envelope) {
        if(Replies.hasStatus(envelope, "OK")) {
            accounts = new ArrayList<>(envelope.getResponse().getAccountFaults().getAccounts());
            ArrayList<Account> userAccounts = AppUtils.sortAccounts(accounts);
            ArrayList<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
            for(Account account : userAccounts){
                NavigationMenuItem navigationMenuItem = new NavigationMenuItem(account);
                navigationMenuItems.add(navigationMenuItem);
            }
            ArrayList<String> accountsNames = new ArrayList<>();
            for(NavigationMenuItem navigationMenuItem : navigationMenuItems)
                accountsNames.add(navigationMenuItem.displayTitle);
            accountsNames.add(activity.getString(R.string.select));//hint
            StringAdapter accountsAdapter = new StringAdapter(activity, accountsNames);
            accountsSpinner.setAdapter(accountsAdapter);
            accountsSpinner.setSelection(accountsAdapter.getCount());
            accountsSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, SpinnerType.ACCOUNTS_SPINNER, 0));
            // With exactly one account, the names list is [title, hint]; if the adapter count
            // leaves out the hint it is 1, so that single account is preselected instead of the
            // hint.
            if(accountsAdapter.getCount() == 1)
                accountsSpinner.setSelection(0);
        }
        else {//uh-oh, something went wrong. Display the error
            // The alert has no title and only an accept button, and the spinner is left untouched.
            AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope)
                    , getResources().getString(R.string.accept), null, null, true);
        }
    }
}
