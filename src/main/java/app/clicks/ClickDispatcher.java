/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs an integer
 * action id with the object it acts on, and onClick switches on that id, casts the object to the
 * type that case expects and runs that screen's action. Most cases read the screen's public fields
 * and intent extras and validate the input. They then either start the next activity for a result,
 * forwarding extras, or build a JSON body with Gson and hand a GenericAsyncTask, built with a
 * callback object, to AppUtils.executeTask. The id and the object must match, or the first click
 * fails with a ClassCastException. Several flows carry state forward in intent extras or in the
 * UserSession singleton, so later screens depend on the keys that earlier cases put.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.NavigationMenuItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import accounts.Account;
import app.adapters.ConsumptionHolder;
import app.adapters.ConsumptionsAdapter2;
import app.billing.BillPaymentFragment;
import app.billing.DashboardFragment;
import app.callbacks.AccountPayload;
import app.callbacks.CardPaymentRequest;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.DrawerToggle;
import app.callbacks.ScreenCallback;
import app.instanceid.AppIdStore;
import app.response.Envelope;
import cards.CreditCardRequest;
import charts.ConsumptionChartHelper;
import formatting.AmountFormatter;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import androidx.appcompat.view.menu.MenuItemImpl;
import com.google.android.material.internal.NavigationMenuPresenter;
import registration.RegistrationCallback;
import session.UserSession;
import utils.AppUtils;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.BillPaymentConfirmationActivity;
import mobile.android.cepm_android.controller.ChangePasswordActivity;
import mobile.android.cepm_android.controller.ChangePasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.ConfirmUseAdvanceActivity;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.EmailConfirmationSuccessfulActivity;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.ForgotPasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.MainActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.QueryBalancePostpaidActivity;
import mobile.android.cepm_android.controller.QueryBalancePrepaidActivity;
import mobile.android.cepm_android.controller.RegisterCreditCardActivity;
import mobile.android.cepm_android.controller.RegisterStep1Activity;
import mobile.android.cepm_android.controller.RegisterStep2Activity;
import mobile.android.cepm_android.controller.ReportFailureSuccessfulActivity;
import mobile.android.cepm_android.controller.RequestServiceSuccessfulActivity;
import mobile.android.cepm_android.controller.TransactionAmountActivity;
import mobile.android.cepm_android.controller.TransactionSuccessfulActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.fragment.ConsumptionType;
import mobile.android.cepm_android.networking.CardEndpoints;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;
import mobile.android.cepm_android.networking.TransactionType;

/**
 * The id chosen at construction fixes the behaviour until the public clickActionId field is
 * reassigned. Id 29, and any value without a case, falls to the default branch, which expects a
 * DashboardFragment.
 */
public final class ClickDispatcher implements View.OnClickListener {

    // Selects which of the click actions below runs for the wrapped instance
    public int clickActionId;
    /**
     * Target of the action, held as Object and cast in onClick, so its runtime type must be the
     * one the selected case casts to. It is final while clickActionId is not, so the action can be
     * changed later but the target cannot.
     */
    public final Object instance;

    /**
     * Id 29 has no case of its own in onClick; it reaches the default branch, which handles the
     * dashboard tiles.
     */
    public ClickDispatcher(DashboardFragment dashboardFragment) {
        this(29, dashboardFragment);
    }

    /**
     * General constructor; the typed constructors below delegate here with a fixed id. Ids 0 to 4
     * and 11 have no typed constructor in this class. Their callers must use this one, or set the
     * public field, with an object of the matching type: DrawerToggle, MessageButtonHolder,
     * Toolbar, MaterialCalendar, NavigationMenuPresenter or DashboardActivity.
     */
    public ClickDispatcher(int clickActionIdentifier, Object instance) {
        this.clickActionId = clickActionIdentifier;
        this.instance = instance;
    }

    /**
     * Each typed constructor binds one screen type to its case id, so overload resolution on the
     * argument's static type picks the id. Passing such a screen as a plain Object to the general
     * constructor needs the id given by hand.
     */
    public ClickDispatcher(ConsumptionsAdapter2 adapter) { this(5,adapter); }
    public ClickDispatcher(BillPaymentFragment a) {this(28,a);}
    public ClickDispatcher(BillPaymentConfirmationActivity a){this(6,a);}
    public ClickDispatcher(ChangePasswordActivity a){this(7,a);}
    public ClickDispatcher(ChangePasswordSuccessfulActivity a){this(8,a);}
    public ClickDispatcher(ConfirmUseAdvanceActivity a){this(9,a);}
    public ClickDispatcher(CreditCardSelectionActivity a){this(10,a);}
    public ClickDispatcher(EmailConfirmationActivity a){this(12,a);}
    public ClickDispatcher(EmailConfirmationSuccessfulActivity a){this(13,a);}
    public ClickDispatcher(ForgotPasswordActivity a){this(14,a);}
    public ClickDispatcher(ForgotPasswordSuccessfulActivity a){this(15,a);}
    public ClickDispatcher(MainActivity a){this(16,a);}
    public ClickDispatcher(ProcessTransactionActivity a){this(17,a);}
    public ClickDispatcher(QueryBalancePostpaidActivity a){this(18,a);}
    public ClickDispatcher(QueryBalancePrepaidActivity a){this(19,a);}
    public ClickDispatcher(RegisterCreditCardActivity a){this(20,a);}
    public ClickDispatcher(RegisterStep1Activity a){this(21,a);}
    public ClickDispatcher(RegisterStep2Activity a){this(22,a);}
    public ClickDispatcher(ReportFailureSuccessfulActivity a){this(23,a);}

    public ClickDispatcher(RequestServiceSuccessfulActivity a){this(24,a);}
    public ClickDispatcher(TransactionAmountActivity a){this(25,a);}
    public ClickDispatcher(TransactionSuccessfulActivity a){this(26,a);}
    public ClickDispatcher(ValidateCreditCardActivity a){this(27,a);}




    /**
     * Runs the action for clickActionId with the clicked view. Many cases also check view.getId()
     * so that one dispatcher can serve several buttons on a screen; in those cases clicks on other
     * views do nothing. Some cases end with return instead of break, and since nothing follows the
     * switch, both end the call the same way.
     */
    @Override
    public void onClick(View view) {

        switch (clickActionId) {
            // Navigation-icon click for a drawer toggle. With the indicator on, a visible drawer
            // closes unless it is locked open; otherwise it opens unless it is locked closed. For
            // example, a visible drawer with LOCK_MODE_UNLOCKED closes, while a hidden one with
            // LOCK_MODE_LOCKED_CLOSED stays shut. With the indicator off, the click goes to the
            // toggle's own listener, if one is set.
            case 0: {
                DrawerToggle toggle = (DrawerToggle) instance;
                if (toggle.indicatorEnabled) {
                    DrawerLayout drawerLayout = toggle.drawerLayout;
                    int lockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
                    // The lock mode is read once, for the START edge only. A drawer that is
                    // visible and locked open falls to the else-if, passes the not-locked-closed
                    // test, and gets openDrawer although it is already open.
                    if (drawerLayout.isDrawerVisible(GravityCompat.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                } else if (toggle.navigationClickListener != null) {
                    toggle.navigationClickListener.onClick(view);
                }
                break;

            }
            // Dialog button click: the view is matched by identity against the three buttons, and
            // only a button with a preset message causes a send. Message.obtain(Message) makes a
            // copy, so the stored message stays unsent and can serve the next click; a delivered
            // message is recycled, so sending the stored one would consume it.
            case 1: {
                MessageButtonHolder buttons = (MessageButtonHolder) instance;
                Message message = null;
                if ((view == buttons.positiveButton) && (buttons.positiveMessage != null)) {
                    message = Message.obtain(buttons.positiveMessage);
                } else if ((view == buttons.negativeButton) && (buttons.negativeMessage != null)) {
                    message = Message.obtain(buttons.negativeMessage);
                } else if ((view == buttons.neutralButton) && (buttons.neutralMessage != null)) {
                    message = Message.obtain(buttons.neutralMessage);
                }

                if (message != null) {
                    // sendToTarget delivers to the handler set as the copied message's target, so
                    // each preset message must carry a target handler.
                    message.sendToTarget();
                }

                // Sent on every click, whichever view was pressed, with dialog as its object.
                buttons.handler.obtainMessage(1,
                        buttons.dialog).sendToTarget();
                break;
            }
            // Collapses whatever action view is expanded on the toolbar; the clicked view is not
            // consulted.
            case 2: {
                Toolbar toolbar = (Toolbar) instance;
                toolbar.collapseActionView();
                break;
            }
            case 3: {
                // requireView throws IllegalStateException when the calendar fragment has no view,
                // so this only works while that view exists.
                com.google.android.material.datepicker.MaterialCalendar<?> calendar = (com.google.android.material.datepicker.MaterialCalendar<?>) instance;
                // The switch between the day and the year selector is the calendar's own: its month
                // toggle runs it.
                calendar.requireView().findViewById(R.id.month_navigation_fragment_toggle).performClick();
                break;

            }

            // Here the clicked view itself is cast, so this listener must be attached only to
            // NavigationMenuItemView rows. Menu updates are suspended while the item is invoked,
            // and the check mark moves only when the item is checkable and invoke() reported it
            // handled.
            case 4: {
                NavigationMenuItemView itemView = (NavigationMenuItemView) view;
                NavigationMenuPresenter presenter = (NavigationMenuPresenter) instance;
                presenter.setUpdateSuspended(true);
                MenuItemImpl itemData = itemView.getItemData();
                // invoke() runs the item's own click handling and returns whether it was handled;
                // a null itemData counts as not executed.
                boolean wasExecuted = itemData != null && itemData.invoke();
                boolean checkStateChanged = false;
                if (itemData != null && itemData.isCheckable() && wasExecuted) {
                    presenter.setCheckedItem(itemData);
                    checkStateChanged = true;
                }
                // Resumed on every path that does not throw, including a null itemData, so the
                // presenter is not left suspended. The menu view is refreshed once, and only if
                // the checked item changed.
                presenter.setUpdateSuspended(false);
                if (checkStateChanged) {
                    presenter.updateMenuView(false);
                }
                break;
            }

            // Expands or collapses the consumption chart row whose adapter position is stored as
            // the view's tag. Data is looked for in three places in order: the in-memory map keyed
            // by account number, a JSON copy in preferences, then the server.
            case 5: {
                // The tag must box an Integer position; unboxing a null tag throws
                // NullPointerException, and a tag of another type throws ClassCastException.
                int position = (int) view.getTag();
                ConsumptionsAdapter2 adapter = (ConsumptionsAdapter2) instance;
                ConsumptionHolder holder = (ConsumptionHolder) adapter.boundHolders.get(position);
                // The key is the account number of the item at this position; a missing entry
                // means no consumption data is in memory yet.
                Envelope env = (Envelope) adapter.consumptionsByAccount.get(((Account) adapter.items.get(position)).getNumber());
                ConsumptionChartHelper helper = adapter.chartBinder;

                // Data already in memory: a click on an expanded row collapses it and clears its
                // expanded mark through unexpandAccount. Otherwise the holder is updated with null
                // data before it expands, unlike the cache path below, which passes the envelope.
                if (env != null) {
                    if (adapter.isExpanded(position)) {
                        ConsumptionsAdapter2.unexpandAccount(adapter, position);
                        helper.collapseRowContent(adapter.recyclerView, holder);
                    } else {
                        adapter.updateHolder(position, holder, null);
                        helper.expandRowContent(adapter.recyclerView, holder);
                    }
                    return;
                }

                // Get the account number
                String accountNumber = ((Account) adapter.items.get(position)).getNumber();
                // Construct a string to use as a key for the local cache
                String cacheKey = String.format(adapter.keyPrefix, accountNumber);
                // keyPrefix is a String.format pattern taking the account number as its only
                // argument, so each account gets its own key. A null return from readPreference
                // means there is no cached copy.
                String value = AppUtils.readPreference(adapter.context, cacheKey);

                boolean retrievedFromCache = false;
                // Extract the expanded object from cache and use it
                if (value != null) {
                    // The parsed envelope goes into the in-memory map, so later clicks on this row
                    // take the first branch without reading preferences again.
                    Envelope consumptionEnvelope = adapter.gson.fromJson(value, Envelope.class);
                    adapter.consumptionsByAccount.put(accountNumber, consumptionEnvelope);
                    retrievedFromCache = true;
                }

                // Cache miss: the request is sent and the method returns at once. Any later update
                // of the row is left to the AppIdStore callback, which is given this dispatcher,
                // the holder and the position.
                if (!retrievedFromCache) {
                    {
                        // Otherwise retrieve it from the server
                        AppIdStore receiverListener = new AppIdStore(this,
                                holder, position);
                        GenericAsyncTask consumoChart = new GenericAsyncTask(
                                adapter.context, 0, R.string.please_wait, receiverListener,
                                HttpRequestType.POST, true);
                        // The body is a one-key JSON object holding the account number; for an
                        // account 1234 it is {"Cuentas":"1234"}.
                        Map<String, String> chartParams = new HashMap<>();
                        chartParams.put("Cuentas", ((Account) adapter.items.get(position)).getNumber());
                        AppUtils.executeTask(consumoChart,
                                ServiceEndpoints.transConsumo, new GsonBuilder().create()
                                        .toJson(chartParams));
                        return;
                    }
                } else {
                    // Reached only after a cache hit. The envelope has just been stored, so
                    // reading the map again gives the value passed to updateHolder when the row
                    // expands.
                    if (adapter.isExpanded(position)) {
                        ConsumptionsAdapter2.unexpandAccount(adapter, position);
                        helper.collapseRowContent(adapter.recyclerView, holder);
                    } else {
                        env = (Envelope) adapter.consumptionsByAccount.get(((Account) adapter.items.get(position)).getNumber());
                        adapter.updateHolder(position, holder, env);
                        helper.expandRowContent(adapter.recyclerView, holder);

                    }
                }
                return;
            }

            // Only the pay button submits. The processing screen is made visible before the
            // request goes out. Card details come from extras set by earlier screens: month and
            // year as ints that default to 0 when absent, and CVV and last digits as strings.
            case 6: {

                if (view.getId() == R.id.pay_bills_button) {
                    BillPaymentConfirmationActivity a = (BillPaymentConfirmationActivity) instance;
                    GenericAsyncTask billPayment = new GenericAsyncTask(
                            a, 0, R.string.please_wait,
                            new AppIdStore(4, a),
                            HttpRequestType.POST, false);
                    a.processingScreenView.setVisibility(View.VISIBLE);
                    // The payer email is read from the CEPM_APP preferences. A missing
                    // KEY_USER_EMAIL gives null, which Gson leaves out of the body by default.
                    String email = a.getSharedPreferences("CEPM_APP",
                            Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null);
                    int creditCardExpirationMonth = a.getIntent().getIntExtra(
                            "mobile.android.cepm_android.EXTRA_CREDIT_CARD_MONTH", 0);
                    int creditCardExpirationYear = a.getIntent().getIntExtra(
                            "mobile.android.cepm_android.EXTRA_CREDIT_CARD_YEAR", 0);
                    // accounts and amounts are parallel lists filled in the same billsToPay order,
                    // so index i of each describes one bill. For example, bills A with postpaid
                    // 120.50 and B with 80 give [A, B] and [120.5, 80.0]. A postpaid string that
                    // is not a number throws NumberFormatException.
                    ArrayList<String> accounts = new ArrayList<>();
                    for (TransactionRecord bill : (ArrayList<TransactionRecord>) a.billsToPay) {
                        accounts.add(bill.getAccount());
                    }
                    ArrayList<Double> amounts = new ArrayList<>();
                    for (TransactionRecord bill : (ArrayList<TransactionRecord>) a.billsToPay) {
                        amounts.add(Double.parseDouble(bill.getPostpaid()));
                    }
                    String cvv = a.getIntent().getStringExtra(
                            "mobile.android.cepm_android.EXTRA_CREDIT_CARD_CVV");
                    String lastDigits = a.getIntent().getStringExtra(
                            "mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL");

                    // The final false marks the request as not an advance; case 17 builds the same
                    // request type and sets this flag for ADVANCE transactions.
                    CardPaymentRequest cardPaymentRequest = new CardPaymentRequest(
                            email, accounts, amounts, creditCardExpirationMonth,
                            creditCardExpirationYear, cvv, lastDigits, false);

                    String requestBody = new Gson()
                            .toJson(cardPaymentRequest);
                    AppUtils.executeTask(billPayment,
                            CardEndpoints.cardNetNoScreenUrl, requestBody);

                }
                break;
            }
            // Validation and submission are in the activity's static helper; this case only
            // forwards the click.
            case 7: {
                ChangePasswordActivity a = (ChangePasswordActivity) instance;
                ChangePasswordActivity.submitPasswordChange(a);
                break;
            }
            // Sets RESULT_OK before closing, so the screen that started this one for a result can
            // react to the completed change.
            case 8: {
                ChangePasswordSuccessfulActivity a = (ChangePasswordSuccessfulActivity) instance;
                a.setResult(Activity.RESULT_OK);
                a.finish();
                break;
            }
            // Applies the advance using the account and amount from the extras. The amount is run
            // through PLAIN_MONEY formatting and must then parse as an int. A formatted result
            // with decimals, or an empty one, throws NumberFormatException before any request is
            // built.
            case 9: {
                ConfirmUseAdvanceActivity a = (ConfirmUseAdvanceActivity) instance;
                GenericAsyncTask applyWallet = new GenericAsyncTask(
                        a, 0, R.string.please_wait,
                        new AppIdStore(5, a),
                        HttpRequestType.POST, true);
                final String account = a.getIntent().getStringExtra(
                        "mobile.android.cepm_android.EXTRA_ACCOUNT");
                final String amount = a.getIntent().getStringExtra(
                        "mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT");

                AmountFormatter transactionInfo = new AmountFormatter(a, amount, FormatType.PLAIN_MONEY);
                final int intAmount = Integer.parseInt(transactionInfo.format());

                AccountPayload accountPayload = new AccountPayload(intAmount, account);

                String requestBody = new Gson()
                        .toJson(accountPayload);
                AppUtils.executeTask(applyWallet, CardEndpoints.applyWalletUrl,
                        requestBody);
                break;
            }

            // Only the continue button proceeds. With a card chosen in the adapter, all incoming
            // extras are copied forward and the card's last digits are added. With none chosen,
            // the error text is shown and nothing starts.
            case 10: {
                if (view.getId() == R.id.continue_button) {
                    CreditCardSelectionActivity a = (CreditCardSelectionActivity) instance;
                    String selectedCardLastDigits = a.adapter.selectedNumber;

                    if (selectedCardLastDigits != null) {
                        Intent processTransactionIntent = new Intent(a, ProcessTransactionActivity.class);

                        if (a.getIntent().getExtras() != null) {
                            processTransactionIntent.putExtras(a.getIntent().getExtras());
                        }

                        // Put after putExtras, so this value replaces any terminal extra forwarded
                        // from the incoming intent.
                        processTransactionIntent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL", selectedCardLastDigits);
                        a.startActivityForResult(processTransactionIntent, 8);
                    } else {
                        a.errorMessageView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Opens the dashboard's navigation drawer from the start edge, whichever view was
            // clicked.
            case 11: {
                DashboardActivity a = (DashboardActivity) instance;
                a.drawerLayout.openDrawer(GravityCompat.START);
                break;
            }
            case 12: {
                // Other views that share this dispatcher on the screen do nothing.
                if (view.getId() == R.id.email_confirmation_send_button) {
                    EmailConfirmationActivity.sendConfirmationCode((EmailConfirmationActivity) instance);
                }
                break;
            }
            case 13: {
                // Sets RESULT_OK before closing, so the caller that started this screen for a
                // result sees the confirmation as completed.
                EmailConfirmationSuccessfulActivity a = (EmailConfirmationSuccessfulActivity) instance;
                a.setResult(Activity.RESULT_OK);
                a.finish();
                break;
            }
            case 14: {
                // Only the send button triggers the reset request.
                if (view.getId() == R.id.send_button) {
                    ForgotPasswordActivity.requestPasswordReset((ForgotPasswordActivity) instance);
                }
                break;
            }
            case 15: {
                // Closes without setting a result, so a caller waiting for one receives the
                // default RESULT_CANCELED.
                ForgotPasswordSuccessfulActivity a = (ForgotPasswordSuccessfulActivity) instance;
                a.finish();
                break;
            }
            case 16: {
                // Welcome screen: register and login open their flows for a result with request
                // codes 14 and 16, which the activity's onActivityResult must tell apart. Other
                // ids are ignored.
                switch (view.getId()) {
                    case R.id.register_button: {
                        MainActivity a = (MainActivity) instance;
                        Intent registerIntent = new Intent(a,RegisterStep1Activity.class);
                        a.startActivityForResult(registerIntent, 14);
                        break;
                    }
                    case R.id.login_button: {
                        MainActivity a = (MainActivity) instance;
                        Intent loginIntent = new Intent(a,LoginActivity.class);
                        a.startActivityForResult(loginIntent, 16);
                        break;
                    }
                }
                break;
            }
            // Card payment step. The keyboard is hidden first, using the clicked view's window
            // token. The CVV must be exactly 3 characters; for example, 12 or 1234 shows the
            // invalid-CVV alert and nothing else happens.
            case 17: {
                ProcessTransactionActivity a = (ProcessTransactionActivity) instance;
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getSystemService can return null, in which case the keyboard is left as it is.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                boolean validationResult;
                validationResult = !AppUtils.isEmpty(a.cvvField.getText().toString())
                        && a.cvvField.getText().length() == 3;
                if (validationResult) {
                    // Bill payments are not sent from here. The card details are added to the
                    // forwarded extras, and BillPaymentConfirmationActivity (case 6) reads them
                    // back to build the request.
                    if (a.transactionType.equals(TransactionType.PAY_BILL)) {
                        Intent billPaymentConfirmationIntent =
                                new Intent(a, BillPaymentConfirmationActivity.class);
                        if (a.getIntent().getExtras() != null) {
                            billPaymentConfirmationIntent.putExtras(a.getIntent().getExtras());
                        }
                        // Month spinner items must be numeric text. The year keeps only the text
                        // from index 2 onward, so a 2027 item is sent as 27; an item shorter than
                        // 2 characters throws StringIndexOutOfBoundsException.
                        billPaymentConfirmationIntent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_MONTH",
                                Integer.parseInt(String.valueOf(a.monthSpinner.getSelectedItem())));
                        billPaymentConfirmationIntent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_YEAR",
                                Integer.parseInt(String.valueOf(a.yearSpinner.getSelectedItem()).substring(2)));
                        billPaymentConfirmationIntent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_CVV",
                                a.cvvField.getText().toString());
                        a.startActivityForResult(billPaymentConfirmationIntent, 13);
                    } else {
                        // Every type other than PAY_BILL goes straight to the payment endpoint
                        // with one account and one amount, with ScreenCallback passed as the
                        // task's callback.
                        GenericAsyncTask cardNetNoScreenTask = new GenericAsyncTask(
                                a, 0, R.string.please_wait,
                                new ScreenCallback(6, a),
                                HttpRequestType.POST, false);
                        // The processing screen is shown before the request is sent, as in case 6.
                        a.processingScreen.setVisibility(View.VISIBLE);
                        String email = a.getSharedPreferences("CEPM_APP",
                                Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null);

                        ArrayList<String> accounts = new ArrayList<>();
                        accounts.add(a.getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ACCOUNT"));

                        // amountFormatter is shared, so its type and input must both be set before
                        // format(), since the same object may have formatted other text.
                        a.amountFormatter.formatType = FormatType.PLAIN_MONEY;
                        a.amountFormatter.value =
                                a.getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT");

                        ArrayList<Double> amounts = new ArrayList<>();
                        amounts.add(Double.parseDouble(a.amountFormatter.format()));

                        int creditCardExpirationMonth =
                                Integer.parseInt(String.valueOf(a.monthSpinner.getSelectedItem()));
                        int creditCardExpirationYear =
                                Integer.parseInt(String.valueOf(a.yearSpinner.getSelectedItem()).substring(2));

                        String cvv = a.cvvField.getText().toString();
                        String lastDigits = a.getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL");

                        // Only ADVANCE sets this flag, so a REFILL, or any other type that reaches
                        // this branch, sends false.
                        boolean isAdvance = a.transactionType.equals(TransactionType.ADVANCE);

                        CardPaymentRequest cardPaymentRequest = new CardPaymentRequest(
                                email, accounts, amounts, creditCardExpirationMonth,
                                creditCardExpirationYear, cvv, lastDigits, isAdvance);

                        String requestBody = new Gson().toJson(cardPaymentRequest);
                        AppUtils.executeTask(cardNetNoScreenTask,
                                CardEndpoints.cardNetNoScreenUrl, requestBody);
                    }
                } else {
                    // A CVV of the wrong length shows a single-button alert; no request is sent
                    // and no screen is started.
                    AppUtils.showAlertDialog(a, null,
                            a.getString(R.string.invalid_credit_card_cvv),
                            a.getResources().getString(R.string.accept), null, null, true);
                }
                break;
            }
            // Postpaid period toggle. Each period button first checks that its own data set
            // exists: LAST_30_DAYS for daily, LAST_3_DAYS for 15-minute. With data, a click on the
            // already selected period does nothing; otherwise the selected states swap and the
            // chart is redrawn. Without data, control falls past both blocks to the no-data alert
            // at the end, as does any other view id.
            case 18: {
                if (view.getId() == R.id.each_day_button) {
                    boolean correctHit = QueryBalancePostpaidActivity.hasData(ConsumptionType.LAST_30_DAYS, ((QueryBalancePostpaidActivity) instance).consumptionData);
                    if (correctHit) {
                        if (view.getId() != ((QueryBalancePostpaidActivity) instance).selectedPeriod) {
                            ((QueryBalancePostpaidActivity) instance).selectedPeriod = (view.getId());

                            // The outer check has already fixed the id to the daily button, so in
                            // this block only the daily branch runs.
                            if (view.getId() == R.id.each_day_button) {
                                ((QueryBalancePostpaidActivity) instance).eachDayButton.setSelected(true);
                                ((QueryBalancePostpaidActivity) instance).every15MinutesButton.setSelected(false);
                                ConsumptionChartHelper.drawChart(((QueryBalancePostpaidActivity) instance),  ((QueryBalancePostpaidActivity) instance).consumptionData.getResponse().getDailyConsumptions().getConsumptionDaily(), ((QueryBalancePostpaidActivity) instance).barChart, true, ConsumptionType.LAST_30_DAYS);
                            } else {
                                ((QueryBalancePostpaidActivity) instance).every15MinutesButton.setSelected(true);
                                ((QueryBalancePostpaidActivity) instance).eachDayButton.setSelected(false);
                                ConsumptionChartHelper.drawChart(((QueryBalancePostpaidActivity) instance),  ((QueryBalancePostpaidActivity) instance).consumptionData.getResponse().getConsumptions15m().getConsumption15Min(), ((QueryBalancePostpaidActivity) instance).barChart, true, ConsumptionType.LAST_3_DAYS);
                            }
                        }
                        return;
                    }
                }
                if (view.getId() == R.id.every_15_minutes_button) {
                    boolean correctHit = QueryBalancePostpaidActivity.hasData(ConsumptionType.LAST_3_DAYS, ((QueryBalancePostpaidActivity) instance).consumptionData);
                    if (correctHit) {
                        if (view.getId() != ((QueryBalancePostpaidActivity) instance).selectedPeriod) {
                            ((QueryBalancePostpaidActivity) instance).selectedPeriod = (view.getId());

                            // Mirror of the block above: here the id is the 15-minute button, so
                            // only the 15-minute branch runs.
                            if (view.getId() == R.id.each_day_button) {
                                ((QueryBalancePostpaidActivity) instance).eachDayButton.setSelected(true);
                                ((QueryBalancePostpaidActivity) instance).every15MinutesButton.setSelected(false);
                                ConsumptionChartHelper.drawChart(((QueryBalancePostpaidActivity) instance),  ((QueryBalancePostpaidActivity) instance).consumptionData.getResponse().getDailyConsumptions().getConsumptionDaily(), ((QueryBalancePostpaidActivity) instance).barChart, true, ConsumptionType.LAST_30_DAYS);
                            } else {
                                ((QueryBalancePostpaidActivity) instance).every15MinutesButton.setSelected(true);
                                ((QueryBalancePostpaidActivity) instance).eachDayButton.setSelected(false);
                                ConsumptionChartHelper.drawChart(((QueryBalancePostpaidActivity) instance),  ((QueryBalancePostpaidActivity) instance).consumptionData.getResponse().getConsumptions15m().getConsumption15Min(), ((QueryBalancePostpaidActivity) instance).barChart, true, ConsumptionType.LAST_3_DAYS);
                            }
                        }
                        return;
                    }
                }

                // The alert is given a ConfirmDialogListener built with false and 0; what it does
                // on confirm is defined in that class.
                String message = ((QueryBalancePostpaidActivity) instance).getString(R.string.no_consumption_information_available_to_display);
                AppUtils.showAlertDialog(((QueryBalancePostpaidActivity) instance), null, message,
                        ((QueryBalancePostpaidActivity) instance).getResources().getString(R.string.accept), null,
                        new ConfirmDialogListener(((QueryBalancePostpaidActivity) instance), false, 0), true);
                break;
            }
            case 19: {
                switch (view.getId()) {
                    // The refill amount comes from the first selected preset button, checked in
                    // order from 100 to 2000. If none is selected, the literal INVALID_AMOUNT is
                    // sent. This case enables the refill button only in the preset-button branch
                    // below.
                    case R.id.refill_button: {
                        QueryBalancePrepaidActivity a = (QueryBalancePrepaidActivity) instance;
                        Intent refillIntent = new Intent(a,
                                CreditCardSelectionActivity.class);
                        refillIntent.putExtra("mobile.android.cepm_android.TRANSACTION_TYPE",
                                TransactionType.REFILL.toString());
                        refillIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT",
                                a.account.getNumber());
                        refillIntent.putExtra(
                                "mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT",
                                a.refill100Button.isSelected() ? "100"
                                        : a.refill200Button.isSelected() ? "200"
                                        : a.refill300Button.isSelected() ? "300"
                                        : a.refill500Button.isSelected() ? "500"
                                        : a.refill1000Button.isSelected() ? "1000"
                                        : a.refill2000Button.isSelected() ? "2000"
                                        : "INVALID_AMOUNT");
                        a.startActivityForResult(refillIntent, 7);
                        break;
                    }
                    case R.id.each_day_button:
                    case R.id.every_15_minutes_button: {
                        QueryBalancePrepaidActivity a = (QueryBalancePrepaidActivity) instance;
                        // Daily needs LAST_30_DAYS data; the 15-minute view needs both that and
                        // LAST_3_DAYS, because the second check runs only if the first passed. For
                        // example, 15-minute data without 30-day data shows the no-data dialog.
                        // The check uses the postpaid activity's static hasData.
                        boolean correctHit = QueryBalancePostpaidActivity.hasData(ConsumptionType.LAST_30_DAYS, a.consumptionData);
                        if (correctHit && view.getId() == R.id.every_15_minutes_button) {
                            correctHit = QueryBalancePostpaidActivity.hasData(ConsumptionType.LAST_3_DAYS, a.consumptionData);
                        }
                        if (correctHit) {
                            // selectedPeriod holds the id of the period button last drawn; a repeat
                            // click is a no-op.
                            if (view.getId() != a.selectedPeriod) {
                                a.selectedPeriod = (view.getId());

                                if (view.getId() == R.id.each_day_button) {
                                    a.eachDayButton.setSelected(true);
                                    a.every15MinutesButton.setSelected(false);
                                    ConsumptionChartHelper.drawChart(a,
                                            a.consumptionData.getResponse().getDailyConsumptions().getConsumptionDaily(),
                                            a.balanceChart, true,
                                            ConsumptionType.LAST_30_DAYS);
                                } else {
                                    a.every15MinutesButton.setSelected(true);
                                    a.eachDayButton.setSelected(false);
                                    ConsumptionChartHelper.drawChart(a,
                                            a.consumptionData.getResponse().getConsumptions15m().getConsumption15Min(),
                                            a.balanceChart, true,
                                            ConsumptionType.LAST_3_DAYS);
                                }
                            }
                            return;
                        }
                        // Reached only when data is missing. The prepaid screen shows the message
                        // through its own showAcceptDialog, while the postpaid case builds its
                        // alert through AppUtils.
                        String message = a.getString(
                                R.string.no_consumption_information_available_to_display);
                        a.showAcceptDialog(message, false);
                        break;

                    }
                    // Custom amounts go through TransactionAmountActivity (case 25) instead of
                    // straight to card selection, with request code 6 rather than 7.
                    case R.id.refill_other_amount_button: {
                        QueryBalancePrepaidActivity a = (QueryBalancePrepaidActivity) instance;
                        Intent otherAmountIntent = new Intent(a,
                                TransactionAmountActivity.class);
                        otherAmountIntent.putExtra("mobile.android.cepm_android.TRANSACTION_TYPE",
                                TransactionType.REFILL.toString());
                        otherAmountIntent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNT",
                                a.account.getNumber());
                        a.startActivityForResult(otherAmountIntent, 6);
                        break;
                    }
                    case R.id.refill_100_button:
                    case R.id.refill_200_button:
                    case R.id.refill_300_button:
                    case R.id.refill_500_button:
                    case R.id.refill_1000_button:
                    case R.id.refill_2000_button: {
                        QueryBalancePrepaidActivity a = (QueryBalancePrepaidActivity) instance;
                        // Radio-style selection: each preset is selected exactly when its id
                        // equals the pressed one, so a click leaves only that one selected, and
                        // the refill button is enabled.
                        int pressedButton = view.getId();
                        a.refill100Button.setSelected(a.refill100Button.getId() == pressedButton);
                        a.refill200Button.setSelected(a.refill200Button.getId() == pressedButton);
                        a.refill300Button.setSelected(a.refill300Button.getId() == pressedButton);
                        a.refill500Button.setSelected(a.refill500Button.getId() == pressedButton);
                        a.refill1000Button.setSelected(a.refill1000Button.getId() == pressedButton);
                        a.refill2000Button.setSelected(a.refill2000Button.getId() == pressedButton);
                        a.refillButton.setEnabled(true);
                        break;
                    }
                }
                break;
            }
            case 20: {
                if (view.getId() == R.id.send_button) {
                    RegisterCreditCardActivity a = (RegisterCreditCardActivity) instance;
                    // Errors are cleared first, so a field fixed since the last attempt loses its
                    // old marker.
                    AppUtils.clearErrors(a.cardNameInput, a.cardNumberInput, a.cardCvvInput);

                    // emptyFields is reused as a go-ahead flag. After the checks below, true means
                    // all fields are filled and the expiry is accepted, and only then is the card
                    // sent.
                    boolean emptyFields = AppUtils.hasEmptyField(a.cardNumberInput, a.cardNameInput, a.cardCvvInput);

                    if (emptyFields) {
                        // The fields are passed here with the name first. The returned field gets
                        // focus and the required-field error, so the helper must return a non-null
                        // field whenever hasEmptyField reported one.
                        EditText offendingEditText = AppUtils.firstEmptyField(a.cardNameInput, a.cardNumberInput, a.cardCvvInput);
                        offendingEditText.requestFocus();
                        offendingEditText.setError(a.getString(R.string.error_required_field));
                        emptyFields = false;

                    } else {
                        int monthOfYear = Integer.valueOf(a.monthSpinner.getSelectedItem().toString());
                        int year = Integer.valueOf(a.yearSpinner.getSelectedItem().toString());
                        Calendar date = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, hence the + 1. In the current year the
                        // expiry month must be this month or later: in March (MONTH 2), month 3
                        // passes and month 2 fails. Any other year passes this check.
                        boolean validDate = year != date.get(Calendar.YEAR) || monthOfYear >= date.get(Calendar.MONTH) + 1;
                        if (!validDate) {
                            AppUtils.showAlertDialog(a, null,
                                    a.getString(R.string.invalid_credit_card_expiration_date),
                                    a.getString(R.string.accept), null, null, true);
                            emptyFields = false;
                        } else {
                            emptyFields = true;
                        }
                    }

                    if (emptyFields) {
                        // This task passes R.string.validating_credentials as its second argument,
                        // where the other tasks here pass 0.
                        GenericAsyncTask registerCardTask = new GenericAsyncTask(a, R.string.validating_credentials,
                                R.string.please_wait, new AppIdStore(12, a), HttpRequestType.POST, true);
                        // The spinner values are parsed again here as whole integers, so unlike
                        // case 17 the year is sent with all its digits.
                        CreditCardRequest creditCardRequest = new CreditCardRequest();
                        creditCardRequest.setAlias(a.cardAliasInput.getText().toString());
                        creditCardRequest.setHolderName(a.cardNameInput.getText().toString());
                        creditCardRequest.setCardNumber(a.cardNumberInput.getText().toString());
                        creditCardRequest.setCvv(a.cardCvvInput.getText().toString());
                        creditCardRequest.setExpirationMonth(Integer.valueOf(a.monthSpinner.getSelectedItem().toString()));
                        creditCardRequest.setExpirationYear(Integer.valueOf(a.yearSpinner.getSelectedItem().toString()));
                        creditCardRequest.setEmail(a.getSharedPreferences("CEPM_APP",
                                Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));
                        String requestBody = new GsonBuilder().create().toJson(creditCardRequest);
                        AppUtils.executeTask(registerCardTask, CardEndpoints.registerCardUrl, requestBody);
                    }
                }
                break;
            }

            case 21: {

                boolean hasError;
                RegisterStep1Activity a = (RegisterStep1Activity) instance;
                // Hides the keyboard using the phone field, clears old errors, then checks in
                // order: no empty field, then a phone number of exactly 14 characters.
                AppUtils.setKeyboardVisible(a, a.cellphoneInput, false);
                AppUtils.clearErrors(a.nameInput, a.idInput, a.cellphoneInput);
                boolean emptyFields = AppUtils.hasEmptyField(a.nameInput, a.idInput, a.cellphoneInput);
                if (emptyFields) {
                    EditText offendingEditText = AppUtils.firstEmptyField(a.nameInput, a.idInput, a.cellphoneInput);
                    offendingEditText.requestFocus();
                    offendingEditText.setError(a.getString(R.string.error_required_field));
                    hasError = true;
                } else {
                    String phoneNumber;
                    phoneNumber =
                            a.cellphoneInput.getText().toString();

                    // The length is measured on the raw typed text, before PLAIN_PHONE_NUMBER
                    // formatting; 13 or 15 characters are rejected with the invalid-phone error.
                    boolean validPhoneNumber = !AppUtils.isEmpty(phoneNumber)
                            && phoneNumber.length() == 14;
                    if (!validPhoneNumber) {
                        a.cellphoneInput.requestFocus();
                        a.cellphoneInput.setError(a.getString(R.string.invalid_phone_number));
                        hasError = true;
                    } else {
                        hasError = false;
                    }
                }
                if (!hasError) {
                    // Step 1 data goes into the UserSession singleton rather than into extras,
                    // with the phone stored in its formatted form; case 22 hands the same
                    // singleton to the registration task.
                    AmountFormatter phoneNumberFormatter = new  AmountFormatter(a,
                            a.cellphoneInput.getText().toString(),
                            FormatType.PLAIN_PHONE_NUMBER);
                    UserSession userSession = UserSession.getInstance();
                    userSession.setCustomerName(a.nameInput.getText().toString());
                    userSession.setDocumentNumber(a.idInput.getText().toString());
                    userSession.setPhoneNumber(phoneNumberFormatter.format());
                    Intent step2 = new Intent(a, RegisterStep2Activity.class);
                    a.startActivityForResult(step2, 15);
                    // Replaces the default transition with a fade-in over a screen that stays
                    // visible.
                    a.overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_stay_visible);
                }
                break;
            }
            case 22: {
                boolean hasError;
                RegisterStep2Activity a = (RegisterStep2Activity) instance;
                AppUtils.setKeyboardVisible(a, a.emailInput, false);
                AppUtils.clearErrors(a.emailInput, a.passwordInput, a.passwordConfirmationInput);
                boolean emptyFields = AppUtils.hasEmptyField(a.emailInput, a.passwordInput, a.passwordConfirmationInput);
                if (emptyFields) {
                    EditText offendingEditText = AppUtils.firstEmptyField(a.emailInput, a.passwordInput, a.passwordConfirmationInput);
                    offendingEditText.requestFocus();
                    offendingEditText.setError(a.getString(R.string.error_required_field));
                    hasError = true;
                } else {
                    String email = a.emailInput.getText().toString();
                    // Checks run in order and stop at the first failure: empty fields, then the
                    // email against Android's EMAIL_ADDRESS pattern, then the password against its
                    // confirmation by exact string comparison.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        a.emailInput.requestFocus();
                        a.emailInput.setError(a.getString(R.string.error_invalid_email));
                        hasError = true;

                    } else {
                        if (!a.passwordInput.getText().toString().equals(
                                a.passwordConfirmationInput.getText().toString())) {
                            a.passwordConfirmationInput.requestFocus();
                            a.passwordConfirmationInput.setError(
                                    a.getString(R.string.error_password_mismatch_confirmation));
                            hasError = true;
                        } else {
                            hasError = false;
                        }
                    }
                }
                if (!hasError) {
                    // Completes the session object filled in step 1 and passes it to
                    // RegistrationCallback. That task is run through AppUtils.executeTask with no
                    // URL or body, unlike the GenericAsyncTask calls.
                    UserSession userSession = UserSession.getInstance();
                    userSession.setUsername(a.emailInput.getText().toString());
                    userSession.setPassword(a.passwordInput.getText().toString());
                    userSession.setDeviceTypeAndroid();
                    RegistrationCallback registerAsyncTask = new RegistrationCallback(a,
                            5, userSession);
                    AppUtils.executeTask(registerAsyncTask);
                }
                break;
            }
            case 23: {
                // Closes without setting a result.
                ReportFailureSuccessfulActivity a = (ReportFailureSuccessfulActivity) instance;
                a.finish();
                break;
            }
            case 24: {
                // Closes without setting a result, like the report-failure screen above.
                RequestServiceSuccessfulActivity a = (RequestServiceSuccessfulActivity) instance;
                a.finish();
                break;
            }
            case 25: {
                boolean validAmount = true;
                TransactionAmountActivity a = (TransactionAmountActivity) instance;
                // amountFormatter is shared state on the activity. Each use sets formatType and
                // value first, because the previous format() leaves both as they were last set.
                a.amountFormatter.formatType = FormatType.PLAIN_MONEY;
                a.amountFormatter.value = a.amountView.getText().toString();
                String amount = a.amountFormatter.format();

                // Empty formatted text is checked before parsing, so it shows the alert instead of
                // throwing. The alert message embeds 0 formatted with MONEY_FOR_PRESENTATION; an
                // input of 0 gives this dialog.
                if (AppUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                    a.amountFormatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
                    a.amountFormatter.value = String.valueOf(0);
                    String errorMessage = String.format(a.getString(R.string.invalid_transaction_amount),
                            a.amountFormatter.format());
                    AppUtils.showAlertDialog(a, null, errorMessage,
                            a.getResources().getString(R.string.accept), null, null, true);
                    validAmount = false;
                }

                if (validAmount) {
                    // Only USE_ADVANCE has an upper bound: the amount may not exceed the available
                    // balance from the extras. For example, 500 against a balance of 300 shows the
                    // dialog, and 300 against 300 passes because the test is strictly greater.
                    if (a.transactionType.equals(TransactionType.USE_ADVANCE)) {
                        a.amountFormatter.formatType = FormatType.PLAIN_MONEY;
                        a.amountFormatter.value =
                                a.getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ADVANCE_AVAILABLE_BALANCE");
                        double advanceAvailableBalance = Double.parseDouble(a.amountFormatter.format());
                        if (Double.parseDouble(amount) > advanceAvailableBalance) {
                            String invalidAmountMessage = a.getString(R.string.use_advance_invalid_amount);
                            AppUtils.showAlertDialog(a, null, invalidAmountMessage,
                                    a.getResources().getString(R.string.accept), null, null, true);
                            validAmount = false;
                        }
                    }
                }

                if (validAmount) {
                    // The forwarded amount is the raw text of amountView, not the formatted value
                    // used in the checks. A type other than REFILL, ADVANCE or USE_ADVANCE passes
                    // validation but starts nothing.
                    if (a.transactionType.equals(TransactionType.REFILL) || a.transactionType.equals(TransactionType.ADVANCE)) {
                        Intent creditCardSelectionIntent = new Intent(a, CreditCardSelectionActivity.class);
                        if (a.getIntent().getExtras() != null) {
                            creditCardSelectionIntent.putExtras(a.getIntent().getExtras());
                        }
                        creditCardSelectionIntent.putExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT", a.amountView.getText().toString());
                        a.startActivityForResult(creditCardSelectionIntent, 7);
                    } else if (a.transactionType.equals(TransactionType.USE_ADVANCE)) {
                        Intent confirmUseAdvance = new Intent(a, ConfirmUseAdvanceActivity.class);
                        if (a.getIntent().getExtras() != null) {
                            confirmUseAdvance.putExtras(a.getIntent().getExtras());
                        }
                        confirmUseAdvance.putExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT",
                                a.amountView.getText().toString());
                        a.startActivityForResult(confirmUseAdvance, 12);
                    }
                }
                break;
            }
            case 26: {
                // The result intent always carries an action: empty by default, or
                // SHOW_PAYMENT_HISTORY_FRAGMENT after a bill payment, so the caller can choose the
                // next screen by comparing the action.
                Intent transactionSuccessful = new Intent();
                transactionSuccessful.setAction("");
                TransactionSuccessfulActivity a = (TransactionSuccessfulActivity) instance;
                if (a.transactionType.equals(TransactionType.PAY_BILL)) {
                    transactionSuccessful.setAction(
                            "mobile.android.cepm_android.SHOW_PAYMENT_HISTORY_FRAGMENT");
                }
                a.setResult(Activity.RESULT_OK, transactionSuccessful);
                a.finish();
                break;
            }
            case 27: {
                ValidateCreditCardActivity a = (ValidateCreditCardActivity) instance;
                // The error is cleared before checking, so a field flagged earlier is reset. An
                // empty code sets the required-field error and sends nothing.
                a.validationCodeView.setError(null);
                if (!AppUtils.isEmpty(a.validationCodeView.getText().toString())) {
                    GenericAsyncTask validateCreditCardAsyncTask = new GenericAsyncTask(
                            a, 0, R.string.please_wait,
                            new AppIdStore(14, a),
                            HttpRequestType.POST, true);
                    // The body keys Cliente, Ult4Digitos and Codigo carry the email from
                    // preferences, the card's last digits from the extras and the typed code.
                    Map<String, String> validacionDeActualizacion = new HashMap<>();
                    validacionDeActualizacion.put("Cliente", a.getSharedPreferences("CEPM_APP",
                            Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));
                    validacionDeActualizacion.put("Ult4Digitos", a.getIntent().
                            getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL"));
                    validacionDeActualizacion.put("Codigo", a.validationCodeView.getText().toString());
                    String requestBody = new GsonBuilder().create().toJson(validacionDeActualizacion);
                    AppUtils.executeTask(validateCreditCardAsyncTask, CardEndpoints.verifyCardUrl, requestBody);
                } else {
                    a.validationCodeView.setError(a.getString(R.string.error_required_field));
                }
                break;
            }
            case 28: {
                BillPaymentFragment b = (BillPaymentFragment) instance;
                // A bill payment needs at least one selected bill. The count, the total and the
                // selected list itself go into extras; Double.toString turns a total of 150 into
                // the text 150.0.
                if (b.selectedBills.size() > 0) {
                    Intent selectPaymentMethodIntent = new Intent(b.context,
                            CreditCardSelectionActivity.class);

                    selectPaymentMethodIntent.putExtra("mobile.android.cepm_android.TRANSACTION_TYPE",
                            TransactionType.PAY_BILL.toString());
                    selectPaymentMethodIntent.putExtra("mobile.android.cepm_android.EXTRA_NUMBER_OF_BILLS_TO_PAY",
                            b.selectedBills.size());
                    selectPaymentMethodIntent.putExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT",
                            Double.toString(b.totalAmount));
                    selectPaymentMethodIntent.putExtra("mobile.android.cepm_android.EXTRA_BILLS_TO_PAY", b.selectedBills);
                    // Started from the fragment, so the fragment's own onActivityResult receives
                    // request code 7.
                    b.startActivityForResult(selectPaymentMethodIntent, 7);
                } else {
                    b.errorMessageView.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Handles id 29 and any id without a case. Dashboard tiles map their view ids to
            // navigation item types, and the hosting DashboardActivity navigates to the matching
            // adapter item. A fragment with no activity attached ignores the click.
            default: {
                DashboardFragment a = (DashboardFragment) instance;
                if (a.getActivity() != null) {
                    DashboardActivityNavigationViewAdapterItem.ItemType itemType;
                    switch (view.getId()) {
                        case R.id.request_service_view:
                            itemType = DashboardActivityNavigationViewAdapterItem.ItemType.REQUEST_SERVICE;
                            break;

                        case R.id.payment_history_view:
                            itemType = DashboardActivityNavigationViewAdapterItem.ItemType.PAYMENT_HISTORY;
                            break;

                        case R.id.consumptions_view:
                            itemType = DashboardActivityNavigationViewAdapterItem.ItemType.CONSUMPTION_CHARTS;
                            break;

                        case R.id.balance_view:
                            itemType = DashboardActivityNavigationViewAdapterItem.ItemType.QUERY_BALANCE;
                            break;

                        default:
                            itemType = null;
                    }

                    // An unlisted view id passes null to findItem.
                    DashboardActivity dashboard = (DashboardActivity) a.listener;
                    dashboard.navigateTo(
                            dashboard.navigationAdapter.findItem(itemType));
                }
                break;
            }
        }
    }

}
