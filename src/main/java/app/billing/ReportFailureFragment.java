/*
 * Builds a failure report form with an account spinner, a failure-type spinner, a description
 * field and a phone field formatted while typing. The send button gets an ActionClickListener
 * bound to this fragment. Accounts and failure types arrive in one reply, read from a cached
 * preference or requested with a ScreenCallback built with 14 and this fragment, and
 * handleResponse draws both with STATE_DRAW_ACCOUNTS. failureTypeCodes maps each shown type name
 * to its numeric code so a selected name can be turned back into a code. STATE_FINISH opens the
 * success screen.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import app.callbacks.BaseActivity;
import app.clicks.StringAdapter;
import app.response.Envelope;
import config.FeatureFlags;
import accounts.Account;
import model.FailureType;
import formatting.PhoneTextWatcher;
import app.navigation.NavigationMenuItem;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ReportFailureSuccessfulActivity;
import app.callbacks.ScreenCallback;
import app.response.Replies;

public class ReportFailureFragment extends Fragment {

    public BaseActivity        activity;

    public AppCompatSpinner      accountsSpinner;
    /**
     * Holds the sorted list, in the order the spinner shows it, so spinner positions index it
     * directly except for the trailing prompt.
     */
    public ArrayList           accounts;

    public AppCompatSpinner      failureTypesSpinner;
    /**
     * Failure type name to integer code, filled while the type spinner is built.
     */
    public HashMap             failureTypeCodes;
    public EditText            descriptionView;
    public EditText            phoneNumberView;

    /**
     * State codes for handleResponse; STATE_NONE matches no case, so an accepted reply with it
     * does nothing.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_DRAW_ACCOUNTS = 1;
    public static final int STATE_FINISH = 2;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_report_failure, container, false);

        accountsSpinner         = (AppCompatSpinner) view.findViewById(R.id.accounts_spinner);
        failureTypesSpinner     = (AppCompatSpinner) view.findViewById(R.id.failure_types_spinner);
        descriptionView         = (EditText) view.findViewById(R.id.description_view);
        phoneNumberView         = (EditText) view.findViewById(R.id.phone_number_view);
        phoneNumberView.addTextChangedListener(new PhoneTextWatcher(activity, phoneNumberView, 1));

        Button sendButton  = (Button) view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new app.billing.ActionClickListener(this));

        // Created before the cached path can call handleResponse, which fills it.
        failureTypeCodes= new HashMap();

        String response = AppUtils.readPreference(activity, activity.getString(R.string.cepm_shared_preferences_user_accounts));

        // A cached reply is drawn immediately; otherwise the request result goes to the
        // ScreenCallback.
        if (response != null)
            handleResponse((Envelope) Replies.parse(Envelope.class, response), STATE_DRAW_ACCOUNTS);
        else
            AppUtils.requestUserAccounts(activity, new ScreenCallback(14, this), true);

        return view;
    }

    public final void handleResponse(Envelope envelope, int state) {
        // With FeatureFlags.ignoreResponseErrors set, a non-OK reply is drawn as if OK, so each
        // section below checks its part of the reply for null first.
        if (FeatureFlags.ignoreResponseErrors || Replies.hasStatus(envelope, "OK")) {
            switch (state) {
                case STATE_DRAW_ACCOUNTS:
                    // If we have accounts loaded, show them in the spinner
                    if (envelope.getResponse().getAccountFaults() != null && envelope.getResponse().getAccountFaults().getAccounts() != null) {
                        accounts = AppUtils.sortAccounts(envelope.getResponse().getAccountFaults().getAccounts());

                        ArrayList accountItems = new ArrayList<>();
                        for (Account account : (ArrayList<Account>) accounts)
                            accountItems.add(new NavigationMenuItem(account));

                        ArrayList accountNames = new ArrayList<>();
                        for (NavigationMenuItem item : (ArrayList<NavigationMenuItem>) accountItems)
                            accountNames.add(item.label);
                        accountNames.add(activity.getString(R.string.select));

                        StringAdapter accountsAdapter = new StringAdapter(activity, accountNames);

                        accountsSpinner.setAdapter(accountsAdapter);
                        // Selects the position equal to the adapter count; a single-entry adapter
                        // then moves the selection to 0.
                        accountsSpinner.setSelection(accountsAdapter.getCount());

                        if (accountsAdapter.getCount() == 1)
                            accountsSpinner.setSelection(0);
                    }


                    // If we have some failure types loaded, show them in the spinner
                    if(envelope.getResponse().getAccountFaults() != null && envelope.getResponse().getAccountFaults().getTypes() != null) {
                        List<FailureType> failureTypeList = envelope.getResponse().getAccountFaults().getTypes();
                        List<String> failureTypes = new ArrayList();

                        for(FailureType failureType: failureTypeList){
                            String type = failureType.getName();
                            // Integer.valueOf throws NumberFormatException on a non-numeric code,
                            // leaving the map partly filled. Duplicate names keep the last code:
                            // two "Outage" entries with codes 3 and 7 map to 7, while both labels
                            // still appear in the spinner.
                            int code = Integer.valueOf(failureType.getCode());
                            failureTypes.add(type);
                            failureTypeCodes.put(type, code);
                        }

                        ArrayList typeNames = new ArrayList<>(failureTypes);
                        // The prompt goes last, after every type name.
                        typeNames.add(activity.getString(R.string.select));

                        StringAdapter typesAdapter = new StringAdapter(activity, typeNames);
                        failureTypesSpinner.setAdapter(typesAdapter);
                        failureTypesSpinner.setSelection(typesAdapter.getCount());

                        if (typesAdapter.getCount() == 1)
                            failureTypesSpinner.setSelection(0);
                    }
                    break;
                case STATE_FINISH:
                    // Starts the success screen; this fragment does not close anything itself.
                    activity.startActivity(new Intent(activity, ReportFailureSuccessfulActivity.class));
                    break;
            }
        } else
            AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope), getResources().getString(R.string.accept), null, null, true);
    }
}
