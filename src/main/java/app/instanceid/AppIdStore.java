/*
 * Routes finished network replies to the screen that issued them, and also guards a preferences
 * file against being restored from backup. A kind number chosen at construction decides how target
 * is read: in onTaskCompleted each case casts it to one activity, fragment, adapter or listener,
 * then either shows an alert with the reply's status message or moves on, usually by starting the
 * next activity with a request code. The Context constructor instead holds a SharedPreferences,
 * which clearPreferences and isPreferencesEmpty expect, and runs the restore check at once.
 * onDialogResult expects target to be a PromptDialog.
 */
package app.instanceid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import app.adapters.ConsumptionHolder;
import app.adapters.ConsumptionGroupsAdapter;
import app.adapters.ActionClickListener;
import app.adapters.ConsumptionsAdapter2;
import app.clicks.ClickDispatcher;
import accounts.Account;
import androidx.core.content.ContextCompat;
import config.FeatureFlags;
import app.callbacks.ConfirmDialogListener;
import formatting.AmountFormatter;
import app.billing.BillPaymentFragment;
import app.billing.PaymentHistoryFragment;
import app.billing.QueryBalanceFragment;
import app.billing.QueryBillsFragment;
import app.billing.RefillServiceFragment;
import app.billing.ReportFailureFragment;
import com.google.gson.Gson;
import app.callbacks.DialogClickListener2;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.BillPaymentConfirmationActivity;
import mobile.android.cepm_android.controller.ChangePasswordActivity;
import mobile.android.cepm_android.controller.ChangePasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.ConfirmUseAdvanceActivity;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.EmailConfirmationSuccessfulActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.QueryBalancePostpaidActivity;
import mobile.android.cepm_android.controller.RegisterCreditCardActivity;
import mobile.android.cepm_android.controller.TransactionSuccessfulActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionSummary;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import app.response.Envelope;
import app.response.Replies;
import tasks.ActivityTask;
import utils.AppUtils;

public final class AppIdStore implements AsyncTaskCallback, PromptDialog.Listener {
    /**
     * Log tag used by the restore check for its info and debug messages.
     */
    private static final String TAG = "FirebaseMessaging";

    // Selects which behaviour this instance provides; target is interpreted accordingly.
    public int kind;
    /**
     * Each branch casts target to the type that belongs to its kind. A mismatched pair only fails
     * with ClassCastException when the callback fires.
     * Kinds 6 (CreditCardSelectionActivity), 7 (DashboardActivity), 11 (QueryBillsActivity) and 13
     * (SelectAccountsForGroupActivity) only carry target to the list adapters that read it.
     */
    public final Object target;

    public AppIdStore(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1 answers the consumption request of one row of the accounts list: target holds the
     * dispatcher of the adapter that asked, the row's holder and its position.
     */
    public AppIdStore(ClickDispatcher dispatcher, ConsumptionHolder holder, int position) {
        // The position is boxed into the array and unboxed again by case 1, so the order
        // dispatcher, holder, position must match what that case reads.
        this(1, new Object[] {dispatcher, holder, position});
    }

    /**
     * Kind 2 wraps a handler object. Nothing constructs it, and kind 2 has no case of its own.
     */
    public AppIdStore(Object handler) {
        this(2, handler);
    }

    /**
     * Kind 0: target becomes the private preferences file, and the restore check runs inside the
     * constructor, so restored state is cleared before the caller gets the instance.
     */
    public AppIdStore(Context context) {
        this.kind = 0;
        this.target = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        ensureNoBackupFile(context);
    }

    // We keep a file with a fixed filename to indicate whether or not the app was restored.
    public final void ensureNoBackupFile(Context context) {
        File noBackupDir;
        // From API 21 the platform's no-backup directory is used; older devices get a no_backup
        // folder under the app data directory, created here if missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noBackupDir = ContextCompat.getNoBackupFilesDir(context);
        } else {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            noBackupDir = new File(applicationInfo.dataDir, "no_backup");
            // Locks on the same class object as the compat helper so concurrent creators of the
            // folder do not race; a failed mkdirs is only logged, and the later createNewFile then
            // fails with IOException.
            synchronized (ContextCompat.class) {
                if (!noBackupDir.exists() && !noBackupDir.mkdirs()) {
                    Log.w("ContextCompat", "Unable to create files subdir " + noBackupDir.getPath());
                }
            }
        }
        File backupMarker = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        // An existing marker means this install already ran the check, so the preferences are left
        // alone.
        if (backupMarker.exists()) {
            return;
        }
        try {
            // The marker's directory is excluded from backup, so after a restore the preferences
            // come back without it. A newly created marker together with non-empty preferences is
            // therefore read as a restore and clears them; on a fresh install the preferences are
            // empty and nothing is cleared. If createNewFile returns false, as when another caller
            // created the file first, the check is skipped.
            if (backupMarker.createNewFile()) {
                if (!isPreferencesEmpty()) {
                    Log.i(TAG, "App restored, clearing state");
                    clearPreferences();
                }
            }
        } catch (IOException e) {
            // Failure to create the marker is swallowed and logged only when debug logging is on
            // for the tag; the check runs again on the next construction.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Error creating file in no backup dir: " + e.getMessage());
            }
        }
    }

    @Override
    public final void onTaskCompleted(Envelope response) {
        // Each case reads target as its own type and returns, so no case falls through to the
        // next.
        switch (kind) {
            case 1: {
                Object[] request = (Object[]) target;
                // The adapter is reached through the dispatcher's instance field, so the
                // dispatcher passed in must belong to a ConsumptionsAdapter2.
                ConsumptionsAdapter2 adapter = (ConsumptionsAdapter2) ((ClickDispatcher) request[0]).instance;
                ConsumptionHolder holder = (ConsumptionHolder) request[1];
                int position = (Integer) request[2];
                // As in kind 3: an OK reply is kept in memory and in the preferences, then the row
                // is expanded with its chart.
                if (Replies.hasStatus(response, "OK")) {
                    // The account is looked up from the adapter's current items at the saved
                    // position, so the cache and preference key follow whatever row sits there
                    // when the reply arrives.
                    String account = ((Account) adapter.items.get(position)).getNumber();
                    adapter.consumptionsByAccount.put(account, response);
                    // Here the JSON is saved before the holder is updated, whereas kind 3 saves
                    // last.
                    AppUtils.savePreference(adapter.context, String.format(adapter.keyPrefix, account),
                            adapter.gson.toJson(response));
                    adapter.updateHolder(position, holder, response);
                    adapter.chartBinder.expandRowContent(adapter.recyclerView, holder);
                } else {
                    AppUtils.showAlertDialog(adapter.context, null, Replies.statusMessage(response),
                            adapter.context.getString(R.string.accept), null, null, true);
                }
                return;
            }
            case 3: {
                ActionClickListener clickListener = (ActionClickListener) target;
                ConsumptionGroupsAdapter adapter = (ConsumptionGroupsAdapter) clickListener.parent;
                String key = (String) clickListener.data;
                ConsumptionHolder holder = (ConsumptionHolder) clickListener.extra;
                // Only an OK response is cached in memory and shown. Its JSON is then saved under
                // prefixKey filled with the request key; for example, a format of "%s_cache"
                // with key "42" gives "42_cache".
                boolean ok = response.getResponse().getStatus().getNormalizedStatus().equals("OK");
                Context context = adapter.context;
                if (ok) {
                    // The row is expanded from the reply just cached, then its chart content is
                    // drawn into the recycler view.
                    adapter.chartCache.put(key, response);
                    adapter.expandRow(key, holder, response);
                    adapter.chartHelper.expandRowContent(adapter.recyclerView, holder);
                    AppUtils.savePreference(context, String.format(adapter.prefixKey, key),
                            adapter.converter.toJson(response));
                } else {
                    AppUtils.showAlertDialog(context, null, Replies.statusMessage(response), context.getResources().getString(R.string.accept),
                            null, null, true);
                }
                return;
            }
            case 4: {
                BillPaymentConfirmationActivity activity = (BillPaymentConfirmationActivity) target;
                // With skipResponseChecks set, every reply takes the success path. Otherwise a
                // reply fails if its overall status is not OK or, when it is, if the first
                // card-network item's status is not OK; that item is only read after the overall
                // status has passed.
                if (!FeatureFlags.skipResponseChecks && (!Replies.hasStatus(response, "OK")
                        || !response.getResponse().getCardNetResponse().getResult().getItems().get(0)
                        .getStatus().equals("OK"))) {
                    // The loading view is hidden before the error dialog appears.
                    activity.processingScreenView.setVisibility(View.GONE);
                    // The first item's message is preferred when the card-network response, its
                    // result and its item list are all present; otherwise the general status
                    // message is shown.
                    AppUtils.showAlertDialog(activity, null,
                            response.getResponse().getCardNetResponse() != null
                            && response.getResponse().getCardNetResponse().getResult() != null
                            && response.getResponse().getCardNetResponse().getResult().getItems() != null
                            ? response.getResponse().getCardNetResponse().getResult().getItems().get(0)
                            .getMessage() : Replies.statusMessage(response),
                            activity.getResources().getString(R.string.accept), null, null, true);
                } else {
                    Intent intent = new Intent(activity, TransactionSuccessfulActivity.class);
                    // This screen's extras are copied forward so the success screen sees the same
                    // extras, and the authorization code is added alongside them.
                    if (activity.getIntent().getExtras() != null) {
                        intent.putExtras(activity.getIntent().getExtras());
                    }
                    intent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_PAYMENT_TRANSACTION_AUTHORIZATION_CODE",
                            response.getResponse().getCardNetResponse().getAuthorizationCode());
                    // Request code 9 is shared with case 5 for the same success screen.
                    activity.startActivityForResult(intent, 9);
                }
                return;
            }
            case 5: {
                ConfirmUseAdvanceActivity activity = (ConfirmUseAdvanceActivity) target;
                // Success needs a body, a transaction with status OK and an overall normalized
                // status of OK; each null along that chain counts as failure instead of being
                // dereferenced.
                if (!FeatureFlags.skipResponseChecks && (response.getResponse() == null
                        || response.getResponse().getTransaction() == null
                        || response.getResponse().getTransaction().getStatus() == null
                        || !response.getResponse().getTransaction().getStatus().equals("OK")
                        || response.getResponse().getStatus() == null
                        || response.getResponse().getStatus().getNormalizedStatus() == null
                        || !Replies.hasStatus(response, "OK"))) {
                    // Message order: the generic error when there is no body, then the transaction
                    // message, then the Replies.statusMessage text when a status exists, and otherwise an empty
                    // string.
                    AppUtils.showAlertDialog(activity, null,
                            response.getResponse() == null ? activity.getString(R.string.generic_error_message)
                            : response.getResponse().getTransaction() != null
                            && response.getResponse().getTransaction().getMessage() != null
                            ? response.getResponse().getTransaction().getMessage()
                            : response.getResponse().getStatus() != null && Replies.statusMessage(response) != null
                            ? Replies.statusMessage(response) : "", activity.getString(R.string.accept), null, null,
                            false);
                } else {
                    // Incoming extras are forwarded and the transaction number added, so the
                    // success screen gets what case 4 gives it except the authorization code.
                    Intent intent = new Intent(activity, TransactionSuccessfulActivity.class);
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    intent.putExtra("mobile.android.cepm_android.EXTRA_PAYMENT_TRANSACTION_NUMBER",
                            response.getResponse().getTransaction().getNumber());
                    activity.startActivityForResult(intent, 9);
                }
                return;
            }
            case 8: {
                EmailConfirmationActivity activity = (EmailConfirmationActivity) target;
                if (!FeatureFlags.skipResponseChecks && !Replies.hasStatus(response, "OK")) {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(response),
                            activity.getResources().getString(R.string.accept), null, null, true);
                } else {
                    Intent intent = new Intent(activity, EmailConfirmationSuccessfulActivity.class);
                    // The email and the from-login flag are passed through from this screen's own
                    // intent; the flag defaults to false when absent.
                    intent.putExtra("mobile.android.cepm_android.EMAIL",
                            activity.getIntent().getStringExtra("mobile.android.cepm_android.EMAIL"));
                    intent.putExtra("mobile.android.cepm_android.CONFIRM_EMAIL_FROM_LOGIN",
                            activity.getIntent()
                            .getBooleanExtra("mobile.android.cepm_android.CONFIRM_EMAIL_FROM_LOGIN", false));
                    // The success screen's result comes back under request code 5.
                    activity.startActivityForResult(intent, 5);
                }
                return;
            }
            case 9: {
                LoginActivity activity = (LoginActivity) target;
                // An OK reply either demands a password change or completes login; only a non-OK
                // reply with error code 1021 leads to email confirmation.
                if (response.getResponse().getStatus().getNormalizedStatus().equals("OK")) {
                    // The exact status message "Cambiar Password" sends the user to
                    // ChangePasswordActivity with the typed email instead of logging in.
                    if (response.getResponse().getStatus().getMessage().equals("Cambiar Password")) {
                        Intent intent = new Intent(activity, ChangePasswordActivity.class);
                        intent.putExtra("mobile.android.cepm_android.EMAIL", activity.emailInput.getText().toString());
                        activity.startActivityForResult(intent, 1);
                    } else {
                        // Completing login records the last user, starts ActivityTask kind 14,
                        // writes IsLoggedIn and KEY_USER_EMAIL to CEPM_APP, then stores the
                        // customer data as JSON through a second editor; both edits use apply, so
                        // they are written asynchronously.
                        AppUtils.savePreference(activity,
                                activity.getString(R.string.cepm_shared_preferences_last_logged_user),
                                activity.emailInput.getText().toString());
                        AppUtils.executeTask(new ActivityTask(14, activity));
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);
                        String email = activity.emailInput.getText().toString();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("IsLoggedIn", true);
                        editor.putString("KEY_USER_EMAIL", email);
                        editor.apply();
                        String userInfoJson = new Gson().toJson(response.getResponse().getCustomerData());
                        SharedPreferences.Editor infoEditor = sharedPreferences.edit();
                        infoEditor.putString("USER_PERSONAL_INFORMATION", userInfoJson);
                        infoEditor.apply();
                        // RESULT_OK tells the caller that login succeeded before this screen
                        // closes.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else if (response.getResponse().getStatus().getError().equals("1021")) {
                    // Error 1021 opens email confirmation with CONFIRM_EMAIL_FROM_LOGIN set to
                    // true, which case 8 then forwards to its success screen.
                    Intent intent = new Intent(activity, EmailConfirmationActivity.class);
                    intent.putExtra("mobile.android.cepm_android.CONFIRM_EMAIL_FROM_LOGIN", true);
                    intent.putExtra("mobile.android.cepm_android.EMAIL", activity.emailInput.getText().toString());
                    activity.startActivityForResult(intent, 4);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(response),
                            activity.getResources().getString(R.string.accept), null, null, true);
                }
                return;
            }
            case 10: {
                QueryBalancePostpaidActivity activity = (QueryBalancePostpaidActivity) target;
                // The reply is stored before the status check, so even a failed reply replaces the
                // previous data, and the failure branch reads its message from it.
                activity.consumptionData = response;
                if (Replies.hasStatus(response, "OK")) {
                    ConsumptionSummary summary = activity.consumptionData.getResponse().getProjection();
                    AmountFormatter formatter = new AmountFormatter(activity);
                    // One formatter serves both date fields while in DATE mode; it switches to
                    // MONEY_FOR_PRESENTATION only for the cost, which is why the cost is formatted
                    // last.
                    formatter.formatType = FormatType.DATE;
                    // Each field is filled only when the summary exists and the value is not
                    // empty, so a missing value leaves that view's existing text.
                    if (summary != null && !AppUtils.isEmpty(summary.initialReadingDate)) {
                        formatter.value = summary.initialReadingDate;
                        ((TextView) activity.findViewById(R.id.initial_reading_date_container)
                                .findViewById(R.id.value_view)).setText(formatter.format());
                    }
                    if (summary != null && !AppUtils.isEmpty(summary.finalReadingDate)) {
                        formatter.value = summary.finalReadingDate;
                        ((TextView) activity.findViewById(R.id.final_reading_date_container)
                                .findViewById(R.id.value_view)).setText(formatter.format());
                    }
                    // Consumption figures are not formatted: the raw string gets a space and the
                    // kwh resource string appended, so "120" becomes "120 " followed by that unit
                    // text.
                    if (summary != null && !AppUtils.isEmpty(summary.consumed)) {
                        ((TextView) activity.findViewById(R.id.consumed_container).findViewById(R.id.value_view))
                                .setText(summary.consumed.concat(" ").concat(activity.getString(R.string.kwh)));
                    }
                    if (summary != null && !AppUtils.isEmpty(summary.dailyAverage)) {
                        ((TextView) activity.findViewById(R.id.daily_average_container)
                                .findViewById(R.id.value_view))
                                .setText(summary.dailyAverage.concat(" ").concat(activity.getString(R.string.kwh)));
                    }
                    if (summary != null && !AppUtils.isEmpty(summary.projection30Days)) {
                        ((TextView) activity.findViewById(R.id.projection_30_days_container)
                                .findViewById(R.id.value_view))
                                .setText(summary.projection30Days.concat(" ").concat(activity.getString(R.string.kwh)));
                    }
                    if (summary != null && !AppUtils.isEmpty(summary.approximateCost)) {
                        formatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
                        formatter.value = summary.approximateCost;
                        ((TextView) activity.findViewById(R.id.approximate_cost_container)
                                .findViewById(R.id.value_view)).setText(formatter.format());
                    }
                    // Runs the each-day button's own click handler once the summary fields are in
                    // place.
                    activity.eachDayButton.performClick();
                } else {
                    String message = Replies.statusMessage(activity.consumptionData);
                    // Unlike most failure alerts here, this one carries a ConfirmDialogListener
                    // for the activity.
                    ConfirmDialogListener listener = new ConfirmDialogListener(activity, true, 0);
                    AppUtils.showAlertDialog(activity, null, message, activity.getResources().getString(R.string.accept), null,
                            listener, true);
                }
                return;
            }
            case 12: {
                RegisterCreditCardActivity activity = (RegisterCreditCardActivity) target;
                if (!FeatureFlags.skipResponseChecks && !Replies.hasStatus(response, "OK")) {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(response),
                            activity.getResources().getString(R.string.accept), null, null, true);
                } else {
                    // DialogClickListener2 in mode 1 is attached only to the success alert.
                    DialogClickListener2 listener = new DialogClickListener2(activity, 1);
                    // Without an alias the success text names the card by the last four characters
                    // of the typed number, so "4111111111111111" gives "1111"; with an alias it
                    // names the alias.
                    AppUtils.showAlertDialog(activity, null,
                            AppUtils.isTextEmpty(activity.cardAliasInput)
                            ? String.format(activity.getString(R.string.credit_card_registered_successfully),
                            activity.cardNumberInput.getText().toString()
                                    .substring(activity.cardNumberInput.getText().toString().length() - 4))
                            : String.format(activity.getString(R.string.credit_card_registered_successfully_2),
                            activity.cardAliasInput.getText().toString()),
                            activity.getResources().getString(R.string.accept), null, listener, true);
                }
                return;
            }
            case 14: {
                ValidateCreditCardActivity activity = (ValidateCreditCardActivity) target;
                // The listener stays null on failure, so only a success alert carries
                // DialogClickListener2 in mode 2; both outcomes share the one alert call below.
                DialogClickListener2 listener = null;
                String message;
                if (!FeatureFlags.skipResponseChecks && !Replies.hasStatus(response, "OK")) {
                    // An ERROR status whose message is exactly "Intentos agotados" swaps the
                    // server text for the local no-more-attempts string.
                    if (Replies.hasStatus(response, "ERROR")
                            && response.getResponse().getStatus().getMessage().equals("Intentos agotados")) {
                        message = activity.getString(R.string.validate_card_no_more_attempts);
                    } else {
                        message = Replies.statusMessage(response);
                    }
                } else {
                    listener = new DialogClickListener2(activity, 2);
                    message = Replies.statusMessage(response);
                }
                AppUtils.showAlertDialog(activity, null, message, activity.getString(R.string.accept), null, listener, false);
                return;
            }
            case 15: {
                BillPaymentFragment fragment = (BillPaymentFragment) target;
                // Fragment kinds hand the whole reply to the fragment with a fixed state value;
                // case 19 passes its two arguments in the opposite order.
                fragment.handleResponse(response, 2);
                return;
            }
            case 18: {
                PaymentHistoryFragment fragment = (PaymentHistoryFragment) target;
                fragment.showAccounts(response);
                return;
            }
            case 19: {
                QueryBalanceFragment fragment = (QueryBalanceFragment) target;
                fragment.handleResponse(1, response);
                return;
            }
            case 20: {
                QueryBillsFragment fragment = (QueryBillsFragment) target;
                fragment.showAccounts(response);
                return;
            }
            case 21: {
                RefillServiceFragment fragment = (RefillServiceFragment) target;
                fragment.handleResponse(response, RefillServiceFragment.STATE_DRAW_BALANCE);
                return;
            }
            case 29: {
                ChangePasswordActivity activity = (ChangePasswordActivity) target;
                // Request code 2 brings the success screen's result back, which closes the form.
                if (Replies.hasStatus(response, "OK")) {
                    activity.startActivityForResult(new Intent(activity, ChangePasswordSuccessfulActivity.class), 2);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(response),
                            activity.getResources().getString(R.string.accept), null, null, true);
                }
                return;
            }
            // Every kind without a case lands here, including 0, 2 and the kinds that only carry
            // target to adapters, and target is treated as a ReportFailureFragment.
            default: {
                ReportFailureFragment fragment = (ReportFailureFragment) target;
                fragment.handleResponse(response, ReportFailureFragment.STATE_FINISH);
                return;
            }
        }
    }

    /**
     * Cancellation is ignored for every kind, so a cancelled task leaves its screen as it is.
     */
    @Override
    public final void onTaskCancelled() {}

    /**
     * Valid only for kind 0, where target is the preferences. commit writes synchronously, so the
     * cleared state is stored before ensureNoBackupFile returns; its boolean result is ignored.
     */
    public final synchronized void clearPreferences() {
        ((SharedPreferences) target).edit().clear().commit();
    }

    /**
     * Synchronized with clearPreferences on this instance, so the emptiness check never
     * interleaves with a clear.
     */
    public final synchronized boolean isPreferencesEmpty() {
        return ((SharedPreferences) target).getAll().isEmpty();
    }

    @Override
    public final void onDialogResult(int which, String text) {
        // The neutral button delivers an empty string, the positive one the typed text. Any other
        // button delivers nothing.
        if (which != DialogInterface.BUTTON_NEUTRAL) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                PromptDialog.deliverInput((PromptDialog) target, text);
            }
        } else {
            PromptDialog.deliverInput((PromptDialog) target, "");
        }
    }

    @Override
    public final void onDialogClosed() {}
}
