/*
 * Shows the user's accounts in a spinner and draws the chosen account's balance and advance
 * balance, enabling the refill and advance buttons once a balance arrives. Accounts come from a
 * cached preference when one exists, otherwise from a request handed a ScreenCallback built with
 * 13 and this fragment. Both paths end in handleResponse with STATE_DRAW_ACCOUNTS. requestBalance
 * posts the balance query with an AppIdStore built with 21 and this fragment, and handleResponse
 * draws a balance reply when given STATE_DRAW_BALANCE. The progressDialog field is shared across
 * these steps, and its null state is passed to the balance task.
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

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.BaseActivity;
import app.clicks.StringAdapter;
import app.response.Envelope;
import app.instanceid.AppIdStore;
import com.google.gson.GsonBuilder;
import accounts.Account;
import formatting.AmountFormatter;
import app.navigation.NavigationMenuItem;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;
import app.callbacks.ScreenCallback;
import app.response.Replies;

public class RefillServiceFragment extends Fragment {

    /**
     * Copy of the received account list, filled in handleResponse; onActivityResult reads it by
     * the spinner's selected position, so it is null until accounts have been drawn.
     */
    public          ArrayList   accounts;
    public          BaseActivity  activity;
    public          Button      refillButton;
    public          Button      advanceButton, useAdvanceButton;
    public          AmountFormatter amountFormatter;
    public          LinearLayout  mainContainer;
    public          TextView    serviceBalanceView, serviceAdvanceBalanceView;

    /**
     * Shown in onCreateView. It is dismissed and set to null when the account list is drawn with
     * more than one adapter entry. It is dismissed but kept when a balance or error reply arrives.
     * requestBalance checks it for null.
     */
    public          ProgressDialog progressDialog;


    public          TextView    accountTypeView;
    public          AppCompatSpinner  accountsSpinner;

    /**
     * State codes passed to handleResponse to choose which part of a reply to draw; STATE_NONE
     * matches no case there, so an OK reply with it draws nothing.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_DRAW_ACCOUNTS = 1;
    public static final int STATE_DRAW_BALANCE = 2;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a BaseActivity; every later call in
        // this fragment uses this reference as its context.
        activity = (BaseActivity) context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_refill_service, container, false);

        accountsSpinner             = (AppCompatSpinner) view.findViewById(R.id.accounts_spinner);
        accountTypeView             = (TextView) view.findViewById(R.id.account_type_view);
        serviceBalanceView          = (TextView) view.findViewById(R.id.service_balance_view);
        serviceAdvanceBalanceView   = (TextView) view.findViewById(R.id.service_advance_balance_view);
        advanceButton               = (Button) view.findViewById(R.id.advance_button);
        useAdvanceButton            = (Button) view.findViewById(R.id.use_advance_button);
        refillButton                = (Button) view.findViewById(R.id.refill_button);

        amountFormatter             = new AmountFormatter(activity);

        mainContainer               = (LinearLayout) view.findViewById(R.id.main_container_view);

        // Must run after mainContainer is bound, since updatePadding sets padding on it.
        updatePadding();

        // Shown before the accounts are handled so handleResponse can dismiss it, including on the
        // cached path, which runs synchronously inside this method.
        progressDialog = AppUtils.showProgressDialog(activity, null, getString(R.string.please_wait));

        String response = AppUtils.readPreference(activity, activity.getString(R.string.cepm_shared_preferences_user_accounts));

        // A cached accounts reply is parsed and drawn right away; without one, the accounts
        // request is made and its result goes to the ScreenCallback.
        if (response != null)
            handleResponse((Envelope) Replies.parse(Envelope.class, response), STATE_DRAW_ACCOUNTS);
        else
            AppUtils.requestUserAccounts(activity, new ScreenCallback(13, this), false);

        // Each of the three buttons gets its own ActionClickListener bound to this fragment.
        advanceButton.setOnClickListener(new app.billing.ActionClickListener(this));
        useAdvanceButton.setOnClickListener(new app.billing.ActionClickListener(this));
        refillButton.setOnClickListener(new app.billing.ActionClickListener(this));

        return view;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadding();
    }

    /**
     * Landscape takes the refill-specific dimension for left and right padding, any other
     * orientation the activity horizontal margin. Top padding is activity_padding and bottom is
     * always 0. onConfigurationChanged calls this again, so rotation reapplies the margins.
     */
    public final void updatePadding() {
        // Get margins from the current configuration
        int margins;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            margins = getResources().getDimensionPixelSize(R.dimen.refill_service_fragment_content_left_and_right_margins);
        else
            margins = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        mainContainer.setPadding(margins, getResources().getDimensionPixelSize(R.dimen.activity_padding), margins, 0);
    }

    /**
     * A non-OK reply skips drawing, dismisses any dialog without clearing the field, and shows the
     * reply's status message in an alert.
     */
    public final void handleResponse(Envelope envelope, int state) {
        if (Replies.hasStatus(envelope, "OK")) {
            switch (state) {
                case STATE_DRAW_ACCOUNTS:
                    // Keeps the list as received. The selected account is later looked up here by
                    // spinner position.
                    accounts                        = new ArrayList<Account>(envelope.getResponse().getAccountFaults().getAccounts());
                    // The spinner shows this sorted list, each entry labelled through
                    // NavigationMenuItem.
                    ArrayList accountList           = AppUtils.sortAccounts(accounts);

                    ArrayList accountItems          = new ArrayList<>();
                    for (Account account : (ArrayList<Account>) accountList)
                        accountItems.add(new NavigationMenuItem(account));

                    ArrayList accountNames          = new ArrayList<>();
                    for (NavigationMenuItem item : (ArrayList<NavigationMenuItem>) accountItems)
                        accountNames.add(item.label);
                    // The prompt is appended last, so it follows every account label.
                    accountNames.add(activity.getString(R.string.select_an_account));

                    StringAdapter accountsAdapter   = new StringAdapter(activity, accountNames);

                    accountsSpinner.setAdapter(accountsAdapter);
                    // Selects the position equal to the adapter count, and this happens before the
                    // selection listener is attached on the next line.
                    accountsSpinner.setSelection(accountsAdapter.getCount());

                    accountsSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));

                    // When the adapter reports a single entry, position 0 is selected and the
                    // dialog stays up for the balance step, which dismisses it when non-null.
                    // Otherwise the dialog is dismissed and nulled, so a later requestBalance
                    // passes true as its final flag.
                    if (accountsAdapter.getCount() == 1)
                        accountsSpinner.setSelection(0);
                    else {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    break;
                case STATE_DRAW_BALANCE:
                    // Null here when the account step already cleared it.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    accountTypeView.setText(envelope.getResponse().getBalances().getBalance().getAccountType());

                    // One formatter instance serves both amounts, so its value is reset before
                    // each format call.
                    amountFormatter.formatType = FormatType.MONEY_FOR_PRESENTATION;

                    amountFormatter.value = envelope.getResponse().getBalances().getBalance().getBalance();
                    serviceBalanceView.setText(amountFormatter.format());
                    // A balance that parses to zero, e.g. "0.00" → 0.0, is drawn dark grey; any
                    // other number or a null balance is drawn green-blue; a non-numeric string
                    // throws NumberFormatException.
                    serviceBalanceView.setTextColor(ContextCompat.getColor(activity, (envelope.getResponse().getBalances().getBalance().getBalance() != null && Double.parseDouble(envelope.getResponse().getBalances().getBalance().getBalance()) == 0) ? R.color.dark_grey_4 : R.color.green_blue));

                    amountFormatter.value = envelope.getResponse().getBalances().getBalance().getBalancePortfolio();
                    serviceAdvanceBalanceView.setText(amountFormatter.format());
                    // Same rule for the advance balance, except that zero is drawn dark pink.
                    serviceAdvanceBalanceView.setTextColor(ContextCompat.getColor(activity, (envelope.getResponse().getBalances().getBalance().getBalancePortfolio() != null && Double.parseDouble(envelope.getResponse().getBalances().getBalance().getBalancePortfolio()) == 0) ? R.color.dark_pink : R.color.green_blue));

                    // The three actions are enabled only after a successful balance reply.
                    refillButton.setEnabled(true);
                    advanceButton.setEnabled(true);
                    useAdvanceButton.setEnabled(true);

                    break;
            }
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope), activity.getString(R.string.accept), null, null, false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the balance of the selected account
        if(resultCode == Activity.RESULT_OK && requestCode == 6) {
            // Requires accounts to be loaded and the selected spinner position to be a valid index
            // into it.
            requestBalance((Account) accounts.get(accountsSpinner.getSelectedItemPosition()));
        }
    }

    public final void requestBalance(Account account) {
        // The final flag is true only when progressDialog has been cleared; the reply is routed
        // through the AppIdStore built with 21 and this fragment.
        GenericAsyncTask task = new GenericAsyncTask(
                activity,
                0,
                R.string.please_wait,
                new AppIdStore(21, this),
                HttpRequestType.POST,
                progressDialog == null);

        // params[0] is the balance endpoint and params[1] the JSON body, e.g.
        // {"Cuenta":"<number>","Tipo":"account"}; key order follows the HashMap's iteration.
        String[] params = new String[2];
        params[0] = ServiceEndpoints.balanceAccount;
        HashMap map = new HashMap<>();
        map.put("Cuenta", account.getNumber());
        map.put("Tipo", "account");
        params[1] = new GsonBuilder()
                .create()
                .toJson(map);

        AppUtils.executeTask(task, params);
    }

}
