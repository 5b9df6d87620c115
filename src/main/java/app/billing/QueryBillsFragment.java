/*
 * Builds a bill query screen with an accounts spinner, a months spinner and a query button wired
 * to ActionClickListener. It follows the same steps as the payment-history screen, but uses the
 * plain attached Context, tags the accounts request with AppIdStore 20, and builds its spinner
 * listeners with SpinnerType2 and 1. A stored accounts reply is parsed and passed to showAccounts;
 * otherwise the accounts are requested. The months list comes from the same string-array resource,
 * with a select hint appended.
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
import app.clicks.StringAdapter;
import app.instanceid.AppIdStore;
import app.navigation.NavigationMenuItem;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;

public class QueryBillsFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    public Context context;
    public Button queryButton;
    public AppCompatSpinner accountsSpinner;
    public AppCompatSpinner monthsSpinner;
    public ArrayList accounts;
    public boolean accountsLoaded;
    public boolean monthsLoaded;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any Context is accepted here without a cast, and it is used for preferences, resources
        // and adapters.
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_bills, container, false);

        accountsSpinner = view.findViewById(R.id.accounts_spinner);
        monthsSpinner = view.findViewById(R.id.months_spinner);
        queryButton = view.findViewById(R.id.query_button);
        queryButton.setOnClickListener(new ActionClickListener(this));

        //check if accounts are stored
        String accountsJSON = AppUtils.readPreference(context
                , context.getString(R.string.cepm_shared_preferences_user_accounts));
        // Without a stored accounts JSON, the spinner stays empty until showAccounts receives a
        // reply.
        if(accountsJSON != null) {
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, accountsJSON);
            showAccounts(envelope);
        }
        else {//request the accounts
            AppUtils.requestUserAccounts(context, new AppIdStore(20, this)
                    , true);
        }

        //get months from resources
        ArrayList<String> months = new ArrayList<>(Arrays.asList(context.getResources()
                .getStringArray(R.array.query_bills_months_spinner_options)));
        // The hint goes after the months from the resource, so its index equals the number of
        // months.
        months.add(context.getString(R.string.select));//hint
        StringAdapter monthsAdapter = new StringAdapter(context, months);
        monthsSpinner.setAdapter(monthsAdapter);
        // This lands on the trailing hint only if StringAdapter's count leaves out that last
        // entry.
        monthsSpinner.setSelection(monthsAdapter.getCount());
        monthsSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, SpinnerType2.MONTHS_SPINNER, 1));

        return view;
    }

    /**
     * On an OK reply, this stores the accounts, sorts them, gets each display title through a
     * NavigationMenuItem, adds the hint last and installs the list. Any other status shows the
     * reply's status message in an alert.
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
            accountsNames.add(context.getString(R.string.select));//hint
            StringAdapter accountsAdapter = new StringAdapter(context, accountsNames);
            accountsSpinner.setAdapter(accountsAdapter);
            accountsSpinner.setSelection(accountsAdapter.getCount());
            accountsSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, SpinnerType2.ACCOUNTS_SPINNER, 1));
            // One account gives [title, hint]; if the adapter count excludes the hint, it is 1 and
            // that account is selected right away.
            if(accountsAdapter.getCount() == 1)
                accountsSpinner.setSelection(0);
        }
        else {//uh-oh, something went wrong. Display the error
            // On failure the accounts field and the spinner keep their previous contents.
            AppUtils.showAlertDialog(context, null, Replies.statusMessage(envelope)
                    , getResources().getString(R.string.accept), null, null, true);
        }
    }
}
