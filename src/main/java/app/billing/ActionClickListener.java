/*
 * Routes a click on one of several screens to that screen's action, choosing the branch from the
 * integer type fixed when the listener is built. Each typed constructor stores the type that
 * matches its fragment, so onClick can cast owner back to that fragment and read its public
 * spinners, lists and views. The payment history, balance, bills and refill branches put the
 * selected account into an Intent and start another activity. The failure report and service
 * request branches first check the form, then build a JSON body with Gson and post it. The failure
 * report posts through a GenericAsyncTask, and the service request hands the post to the
 * fragment's own sendRequest.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;

import accounts.Account;
import config.FeatureFlags;
import formatting.AmountFormatter;
import app.instanceid.AppIdStore;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.PaymentHistoryActivity;
import mobile.android.cepm_android.controller.QueryBalancePostpaidActivity;
import mobile.android.cepm_android.controller.QueryBalancePrepaidActivity;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.controller.TransactionAmountActivity;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints2;
import mobile.android.cepm_android.networking.TransactionType;

/**
 * The listener keeps no state besides owner and type. Fragment fields are read only when the click
 * happens, so whatever is selected at that moment is what gets sent.
 */
public final class ActionClickListener implements android.view.View.OnClickListener
{
    /**
     * The runtime class of this fragment must match type, or the cast in onClick throws
     * ClassCastException.
     */
    public final Fragment owner;
    /**
     * Picks the onClick branch: 0 is payment history, 1 balance, 2 bills, 3 refill and 4 failure
     * report. Any other value, including 5, goes to the service request branch.
     */
    public int type;

    public ActionClickListener(PaymentHistoryFragment owner)
    {
        this(0, owner);
    }

    public ActionClickListener(QueryBalanceFragment owner)
    {
        this(1, owner);
    }

    public ActionClickListener(QueryBillsFragment owner)
    {
        this(2, owner);
    }

    public ActionClickListener(RefillServiceFragment owner)
    {
        this(3, owner);
    }

    public ActionClickListener(ReportFailureFragment owner)
    {
        this(4, owner);
    }

    public ActionClickListener(RequestServiceFragment owner)
    {
        this(5, owner);
    }

    /**
     * Any type can be paired with any fragment here, and nothing checks the pair, so callers must
     * keep the two consistent.
     */
    public ActionClickListener(int type, Fragment owner)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        switch (type)
        {
            case 0:
                PaymentHistoryFragment historyFragment = (PaymentHistoryFragment) this.owner;

                Intent paymentHistoryIntent = new Intent(historyFragment.activity,
                        PaymentHistoryActivity.class);
                // The account is looked up in the accounts list by the spinner position, so the
                // spinner entries and the list entries must be in the same order.
                paymentHistoryIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT",
                        (Serializable) historyFragment.accounts.get(historyFragment.accountsSpinner
                                .getSelectedItemPosition()));
                // The month count is the spinner position plus one: position 0 sends 1 month and
                // position 2 sends 3.
                paymentHistoryIntent.putExtra("mobile.android.cepm_android.EXTRA_MONTHS", historyFragment
                        .monthsSpinner.getSelectedItemPosition() + 1);
                historyFragment.startActivity(paymentHistoryIntent);
                return;
            case 1:
                QueryBalanceFragment balanceFragment = (QueryBalanceFragment) this.owner;

                // Looks up the account's kind in balances using the account number as the key. The
                // value must be present, because it is dereferenced just below.
                String balanceType = (String) balanceFragment.balances.get(((Account) balanceFragment.accounts.get(
                        balanceFragment.accountsSpinner.getSelectedItemPosition())).getNumber());

                Intent balanceActivityIntent = null;
                // The comparison ignores case and uses resource strings, so the stored kind must
                // match the current resource text for postpaid or prepaid.
                if (balanceType.equalsIgnoreCase(balanceFragment.getString(
                        R.string.account_type_postpaid)))
                {
                    balanceActivityIntent = new Intent(balanceFragment.activity,
                            QueryBalancePostpaidActivity.class);
                }
                else if (balanceType.equalsIgnoreCase(balanceFragment.getString(
                        R.string.account_type_prepaid)))
                {
                    balanceActivityIntent = new Intent(balanceFragment.activity,
                            QueryBalancePrepaidActivity.class);
                }

                // Any kind other than postpaid or prepaid leaves the intent null, and the click
                // then does nothing.
                if (balanceActivityIntent != null)
                {
                    balanceActivityIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT",
                            (Serializable) balanceFragment.accounts.get(balanceFragment.accountsSpinner
                                    .getSelectedItemPosition()));
                    // The spinner's displayed item is passed as well, and it must be a String or
                    // this cast throws.
                    balanceActivityIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT_PRESENTATION_TEXT",
                            (String) balanceFragment.accountsSpinner.getSelectedItem());
                    balanceFragment.startActivity(balanceActivityIntent);
                }

                return;
            case 2:
                QueryBillsFragment billsFragment = (QueryBillsFragment) this.owner;

                Intent queryBillsIntent = new Intent(billsFragment.context,
                        QueryBillsActivity.class);
                queryBillsIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT", (Serializable) billsFragment
                        .accounts.get(billsFragment.accountsSpinner.getSelectedItemPosition()));
                queryBillsIntent.putExtra("mobile.android.cepm_android.EXTRA_MONTHS", billsFragment
                        .monthsSpinner.getSelectedItemPosition() + 1);
                billsFragment.startActivity(queryBillsIntent);
                return;
            case 3:
            {
                // The clicked button decides the transaction: advance_button gives ADVANCE,
                // use_advance_button gives USE_ADVANCE, and any other view id gives REFILL.
                TransactionType transactionType = view.getId() == R.id.advance_button ?
                        TransactionType.ADVANCE : (view.getId() == R.id.use_advance_button ?
                        TransactionType.USE_ADVANCE : TransactionType.REFILL);

                RefillServiceFragment refillServiceFragment = (RefillServiceFragment) owner;

                boolean canPerformAction = true;

                // A position equal to accounts.size() is the entry after the last account, which
                // means no account was chosen. An alert is shown instead of the action.
                if (refillServiceFragment.accountsSpinner.getSelectedItemPosition() ==
                        refillServiceFragment.accounts.size()) {
                    canPerformAction = false;
                    AppUtils.showAlertDialog(
                            refillServiceFragment.activity,
                            null,
                            refillServiceFragment.getString(R.string.must_select_account),
                            refillServiceFragment.activity.getString(R.string.accept),
                            null,
                            null,
                            false);
                } else if (!FeatureFlags.advanceCheckDisabled &&
                        transactionType.equals(TransactionType.USE_ADVANCE)) {
                        // This reconfigures the fragment's shared amountFormatter with the balance
                        // text, so that format returns a plain money string for Double.valueOf. It
                        // runs only while the advance check is enabled and the transaction is
                        // USE_ADVANCE.
                        refillServiceFragment.amountFormatter.formatType = FormatType.PLAIN_MONEY;
                        refillServiceFragment.amountFormatter.value = refillServiceFragment.serviceAdvanceBalanceView.getText().toString();
                    // Empty text is tested first so it never reaches Double.valueOf. A formatted
                    // value of 0 or less, such as 0.00, blocks using the advance. Output that is
                    // not numeric would make Double.valueOf throw NumberFormatException.
                    if (refillServiceFragment.serviceAdvanceBalanceView.getText().toString().isEmpty() ||
                            Double.valueOf(refillServiceFragment.amountFormatter.format()) <= 0) {
                        canPerformAction = false;
                        AppUtils.showAlertDialog(
                                refillServiceFragment.activity,
                                null,
                                refillServiceFragment.getString(R.string.no_advance_balance_available),
                                refillServiceFragment.activity.getString(R.string.accept),
                                null,
                                null,
                                false);
                    }
                }

                if (canPerformAction) {
                    Intent amountActivityIntent = new Intent(refillServiceFragment.activity,
                            TransactionAmountActivity.class);
                    amountActivityIntent.putExtra("mobile.android.cepm_android.TRANSACTION_TYPE",
                            transactionType.toString());
                    // This branch passes only the account number string, while the other branches
                    // pass the whole Account object.
                    amountActivityIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT",
                            ((Account) refillServiceFragment.accounts
                                    .get(refillServiceFragment.accountsSpinner
                                            .getSelectedItemPosition())).getNumber());

                    if (transactionType.equals(TransactionType.USE_ADVANCE))
                    {
                        // Only USE_ADVANCE carries the displayed balance text, and it is sent
                        // unformatted.
                        amountActivityIntent.putExtra("mobile.android.cepm_android.EXTRA_ADVANCE_AVAILABLE_BALANCE",
                                refillServiceFragment.serviceAdvanceBalanceView.getText().toString());
                    }

                    // Request code 6 comes back with the result, so the fragment can tell this
                    // launch apart from others.
                    refillServiceFragment.startActivityForResult(amountActivityIntent, 6);
                }
            return;
            }
            case 4:
                // Clicks on any other view of the failure report screen are ignored.
                if (view.getId() == R.id.send_button)
                {
                    ReportFailureFragment reportFailureFragment =
                            (ReportFailureFragment) owner;

                    // Zero means no error. The checks run in order, and only the first one that
                    // fails sets the message id.
                    int error = 0;

                    // A null selection means the account spinner has nothing selected, for example
                    // because it has no entries.
                    if (reportFailureFragment.accountsSpinner
                            .getSelectedItem() == null)
                    {
                        error = R.string.user_with_no_accounts;
                    }
                    // The hint sits past the last real entry: nothing has been picked yet.
                    else if (reportFailureFragment.accountsSpinner.getSelectedItemPosition()
                            == reportFailureFragment.accountsSpinner.getCount())
                    {
                        error = R.string.must_select_account;
                    }
                    else if (reportFailureFragment.failureTypesSpinner
                            .getSelectedItem() == null)
                    {
                        error = R.string.no_report_failure_type_available;
                    }
                    else if (reportFailureFragment.failureTypesSpinner.getSelectedItemPosition()
                            == reportFailureFragment.failureTypesSpinner.getCount())
                    {
                        error = R.string.no_report_failure_type_available;
                    }
                    else if (reportFailureFragment.phoneNumberView.getText().length() < 14)
                    {
                        error = R.string.invalid_phone_number;
                    }
                    else if (reportFailureFragment.descriptionView.getText().length() < 10)
                    {
                        error = R.string.invalid_description_message;
                    }

                    boolean canPerformAction = true;

                    if (error != 0)
                    {
                        canPerformAction = false;

                        AppUtils.showAlertDialog(
                                reportFailureFragment.activity,
                                null,
                                reportFailureFragment.activity.getResources().
                                        getString(error),
                                reportFailureFragment.activity.getResources().
                                        getString(R.string.accept),
                                null,
                                null,
                                true
                        );
                    }

                    // This is true exactly when error stayed 0.
                    if (canPerformAction)
                    {
                        String currentAccount = ((Account) reportFailureFragment.accounts
                                .get(reportFailureFragment
                                        .accountsSpinner.getSelectedItemPosition())).getNumber();

                        AmountFormatter phoneNumberFormatter =
                                new AmountFormatter(reportFailureFragment.activity,
                                        reportFailureFragment.phoneNumberView.getText().toString(),
                                        FormatType.PLAIN_PHONE_NUMBER);

                        String requestUrl = ServiceEndpoints2.insertFaultUrl;
                        // The body has five entries: the account number, the selected type label,
                        // the formatted phone, the description, and the code mapped from that
                        // label.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("Cuenta", currentAccount);
                        params.put("Reporta",
                                reportFailureFragment.failureTypesSpinner
                                        .getSelectedItem().toString());
                        params.put("Telefono",
                                phoneNumberFormatter.format());
                        params.put("Descripcion",
                                reportFailureFragment.descriptionView.getText().toString());
                        // The code is found in failureTypeCodes by the label shown in the spinner,
                        // so each label must be a key in that map.
                        params.put("AveriaCliente",
                                reportFailureFragment.failureTypeCodes
                                        .get(reportFailureFragment
                                                .failureTypesSpinner.getSelectedItem().toString()));


                        // A new Gson instance turns the map into the JSON body. HashMap does not
                        // fix the order of the keys in the output.
                        String postData = new com.google.gson.GsonBuilder().create().toJson(params);

                        // The response goes to AppIdStore with kind 22 and this fragment.
                        AppUtils.executeTask(
                                new GenericAsyncTask(
                                        reportFailureFragment.activity,
                                        0,
                                        R.string.please_wait,
                                        new AppIdStore(22, reportFailureFragment),
                                        HttpRequestType.POST,
                                        true
                                ),
                                new String[]{requestUrl, postData}
                        );
                    }

                }
        return;
            default:
                RequestServiceFragment requestServiceFragment =
                        (RequestServiceFragment) owner;

                // The checks match the failure report ones, except that the dialog uses the
                // fragment's context instead of its activity.
                int errorMessage = 0;
                boolean sendRequest = true;

                if (requestServiceFragment.accountsSpinner
                        .getSelectedItem() == null)
                {
                    errorMessage = R.string.user_with_no_accounts;
                }
                else if (requestServiceFragment.accountsSpinner.getSelectedItemPosition()
                        == requestServiceFragment.accountsSpinner.getCount())
                {
                    errorMessage = R.string.must_select_account;
                }
                else if (requestServiceFragment.serviceTypesSpinner
                        .getSelectedItem() == null)
                {
                    errorMessage = R.string.no_service_request_type_available;
                }
                else if (requestServiceFragment.serviceTypesSpinner.getSelectedItemPosition()
                        == requestServiceFragment.serviceTypesSpinner.getCount())
                {
                    errorMessage = R.string.no_service_request_type_available;
                }
                else if (requestServiceFragment.phoneNumberView.getText().length() < 14)
                {
                    errorMessage = R.string.invalid_phone_number;
                }
                else if (requestServiceFragment.descriptionView.getText().length() < 10)
                {
                    errorMessage = R.string.invalid_description_message;
                }

                if (errorMessage != 0)
                {
                    sendRequest = false;

                    AppUtils.showAlertDialog(
                            requestServiceFragment.context,
                            null,
                            requestServiceFragment.context.getResources().
                                    getString(errorMessage),
                            requestServiceFragment.context.getResources().
                                    getString(R.string.accept),
                            null,
                            null,
                            true
                    );
                }

                if (sendRequest)
                {
                    RequestType requestType = RequestType.INSERT_SERVICE_REQUEST;
                    String postUrl = ServiceEndpoints2.insertServiceUrl;

                    String currentAccount = ((Account) requestServiceFragment.accounts
                            .get(requestServiceFragment
                                    .accountsSpinner.getSelectedItemPosition())).getNumber();

                    AmountFormatter phoneNumberFormatter =
                            new AmountFormatter(requestServiceFragment.context,
                                    requestServiceFragment.phoneNumberView.getText().toString(),
                                    FormatType.PLAIN_PHONE_NUMBER);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("Cuenta", currentAccount);
                    params.put("Reporta",
                            requestServiceFragment.serviceTypesSpinner
                                    .getSelectedItem().toString());
                    params.put("Telefono",
                            phoneNumberFormatter.format());
                    params.put("Descripcion",
                            requestServiceFragment.descriptionView.getText().toString());
                    // Servicio holds the id that serviceTypeIds maps to the selected spinner
                    // label.
                    params.put("Servicio",
                            requestServiceFragment.serviceTypeIds
                                    .get(requestServiceFragment.serviceTypesSpinner.
                                            getSelectedItem().toString()));

                    String postData = new com.google.gson.GsonBuilder().create().toJson(params);

                    // Unlike the failure report, this branch leaves the post to the fragment and
                    // passes it the request type, URL and body.
                    requestServiceFragment.sendRequest(requestType, postUrl, postData);
                }
        }
    }
}
