package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accounts.Account;
import app.response.Replies;
import app.response.Envelope;
import listener.ResultListener;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.MainActivity;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints2;
import mobile.android.cepm_android.networking.UserEndpoints;

/**
 * Static helpers shared by the screens: background tasks and requests, dialogs, the app's
 * preferences file, keyboard and field checks, and account lists.
 */
public final class AppUtils {

    /**
     * The positive button of the open account selection dialog, enabled once an account is picked.
     */
    public static Button selectionPositiveButton;

    /**
     * Receives the account picked in the open account selection dialog.
     */
    public static ResultListener selectionCallback;

    private AppUtils() { }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    /**
     * Runs the task on the thread pool, so tasks that loop for long (tip rotation) do not hold
     * back the requests.
     */
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Shows a dialog; a null title, message or button text leaves that part out. Both buttons
     * report to the one listener, which tells them apart by the button it is given.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String positiveText,
                                              String negativeText, DialogInterface.OnClickListener listener,
                                              boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener);
        }
        return builder.show();
    }

    /**
     * Shows a dialog with one text field, prefilled with text and limited to maxLength characters.
     * The positive button hands the typed text to the callback; the neutral one, shown only when
     * its text is given, hands it an empty text (the value is cleared); the negative one closes.
     */
    public static AlertDialog showInputDialog(Context context, String title, String message, String hint, String text,
                                              String positiveText, String negativeText, String neutralText,
                                              final ResultListener callback, int maxLength) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(positiveText, (dialog, which) -> callback.onResult(input.getText().toString()))
                .setNegativeButton(negativeText, null);
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (dialog, which) -> callback.onResult(""));
        }
        return builder.show();
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message, true, false);
    }

    /**
     * Reads a string from the app's preferences file; null when it was never saved.
     */
    public static String readPreference(Context context, String key) {
        return context.getSharedPreferences(context.getString(R.string.cepm_shared_preferences_file_name),
                Context.MODE_PRIVATE).getString(key, null);
    }

    public static void savePreference(Context context, String key, String value) {
        context.getSharedPreferences(context.getString(R.string.cepm_shared_preferences_file_name),
                Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Fetches the user's accounts (with the failure types that can be reported for them). An OK
     * reply is cached under cepm_shared_preferences_user_accounts, where the screens look first;
     * every reply then goes to the callback.
     */
    public static void requestUserAccounts(final Context context, final AsyncTaskCallback callback, boolean showDialog) {
        AsyncTaskCallback cachingCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskCompleted(Envelope envelope) {
                if (Replies.hasStatus(envelope, "OK")) {
                    savePreference(context, context.getString(R.string.cepm_shared_preferences_user_accounts),
                            new Gson().toJson(envelope));
                }
                callback.onTaskCompleted(envelope);
            }

            @Override
            public void onTaskCancelled() {
                callback.onTaskCancelled();
            }
        };
        Map<String, String> body = new HashMap<>();
        body.put("Cliente", context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE)
                .getString("KEY_USER_EMAIL", null));
        executeTask(new GenericAsyncTask(context, 0, R.string.please_wait, cachingCallback, HttpRequestType.POST,
                showDialog), ServiceEndpoints2.faultAccountsUrl, new Gson().toJson(body));
    }

    /**
     * Writes changed accounts (such as new group names) into the cached accounts reply.
     */
    public static void saveUserAccounts(Context context, ArrayList<Account> accounts) {
        String key = context.getString(R.string.cepm_shared_preferences_user_accounts);
        Envelope envelope = (Envelope) Replies.parse(Envelope.class, readPreference(context, key));
        if (envelope != null && envelope.getResponse() != null && envelope.getResponse().getAccountFaults() != null) {
            envelope.getResponse().getAccountFaults().setAccounts(accounts);
            savePreference(context, key, new Gson().toJson(envelope));
        }
    }

    /**
     * Asks for this install's push token and hands it to the listener.
     */
    public static void fetchToken(final ResultListener listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> listener.onResult(task.getResult()));
    }

    public static void saveRegistrationToken(Context context, String token) {
        savePreference(context, context.getString(R.string.cepm_shared_preferences_last_fcm_registration_token), token);
    }

    /**
     * Sends a new push token for the signed-in user to the server.
     */
    public static void updateRegistrationToken(Context context, String token) {
        Map<String, String> body = new HashMap<>();
        body.put("Usuario", context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE)
                .getString("KEY_USER_EMAIL", null));
        body.put("Token", token);
        body.put("DeviceType", "ANDROID");
        executeTask(new GenericAsyncTask(context, 0, 0, null, HttpRequestType.POST, false),
                UserEndpoints.updateTokenUrl, new Gson().toJson(body));
    }

    /**
     * Ends the session: the session preferences are cleared and the intro screen opens alone in a
     * new task, in its logged-out form.
     */
    public static void logout(Activity activity) {
        activity.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).edit().clear().apply();
        // The notifications in the tray belong to the user who leaves.
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction("mobile.android.cepm_android.LOGOUT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Same as isEmpty, for the field's text. */
    public static boolean isTextEmpty(TextView field) {
        return isEmpty(field.getText().toString());
    }

    public static void clearErrors(TextView... fields) {
        for (TextView field : fields) {
            field.setError(null);
        }
    }

    public static boolean hasEmptyField(TextView... fields) {
        return firstEmptyField(fields) != null;
    }

    @SafeVarargs
    public static <T extends TextView> T firstEmptyField(T... fields) {
        for (T field : fields) {
            if (isEmpty(field.getText().toString())) {
                return field;
            }
        }
        return null;
    }

    public static void setKeyboardVisible(Context context, View view, boolean visible) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the device has a physical keyboard, whose Enter key the screens then listen to.
     */
    public static boolean hasHardwareKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public static void setAmountText(Context context, String amount, TextView view) {
        view.setText(amount);
    }

    public static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    public static int getTopPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.activity_padding);
    }

    /**
     * Fills card expiry spinners: months "01" to "12", and this year and the next ten.
     */
    public static void populateMonthSpinner(Context context, AppCompatSpinner spinner) {
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(String.format("%02d", month));
        }
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, months));
    }

    public static void populateYearSpinner(Context context, AppCompatSpinner spinner) {
        List<String> years = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i <= 10; i++) {
            years.add(String.valueOf(year + i));
        }
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, years));
    }

    /**
     * Sorts the accounts by number, in place, and returns them as a new list in that order.
     */
    public static ArrayList<Account> sortAccounts(List<Account> accounts) {
        Collections.sort(accounts, (first, second) -> String.valueOf(first.getNumber()).compareTo(String.valueOf(second.getNumber())));
        return new ArrayList<>(accounts);
    }

    public static boolean hasAlias(Account account) {
        return !isEmpty(account.getAlias());
    }

    /**
     * True for accounts that belong to a group (they cannot be added to another one).
     */
    public static boolean isGrouped(Account account) {
        return !isEmpty(account.getGroupName());
    }

    /**
     * How an account is shown: "alias (number)", or the number when it has no alias.
     */
    public static String formatAccountNumber(Account account) {
        return hasAlias(account) ? account.getAlias() + " (" + account.getNumber() + ")" : account.getNumber();
    }

    /**
     * The folder of the app's files with the given name, created when missing.
     */
    public static File getDirectory(Context context, String folderName) {
        File directory = new File(context.getFilesDir(), folderName);
        directory.mkdirs();
        return directory;
    }

    /**
     * Opens the file in an app that shows the type; false when no installed app does.
     */
    public static boolean openFile(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
