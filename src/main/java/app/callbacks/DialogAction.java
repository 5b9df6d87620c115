/*
 * Handles button clicks for three kinds of dialog, choosing the behavior from the mode fixed at
 * construction and casting the stored activity to the screen that mode expects. Mode 0 posts an
 * account-deletion request on the positive button, mode 1 closes the payment history screen, and
 * every other mode offers a store page for a PDF viewer. A mode paired with the wrong activity
 * type fails with ClassCastException at click time.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;


import java.util.HashMap;

import com.google.gson.Gson;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DeleteAccountActivity;
import mobile.android.cepm_android.controller.PaymentHistoryActivity;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.UserEndpoints;

public final class DialogAction implements DialogInterface.OnClickListener
{
    public final int mode;
    public final BaseActivity activity;

    public DialogAction(BaseActivity activity, int mode)
    {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
            {
                DeleteAccountActivity activity = (DeleteAccountActivity)this.activity;

                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                    {
                        // The outcome of the deletion request is delivered to a ScreenCallback
                        // created in mode 2 for this activity.
                        GenericAsyncTask deleteAccount = new GenericAsyncTask(
                                activity,
                                R.string.deleting_account,
                                R.string.please_wait,
                                new ScreenCallback(2, activity),
                                HttpRequestType.POST,
                                true
                        );

                        SharedPreferences preferences = activity.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);
                        // With no stored email the value is null, and Gson leaves null map entries
                        // out by default, so the body would become {}.
                        String userEmail = preferences.getString("KEY_USER_EMAIL", null);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("Cuenta", userEmail);
                        Gson converter = new Gson();

                        // Element 0 is the endpoint URL and element 1 the JSON body;
                        // DialogClickListener builds the same two-element layout.
                        String[] requestData = {
                                UserEndpoints.deleteAccountUrl,
                                converter.toJson(params)
                        };

                        AppUtils.executeTask(deleteAccount, requestData);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE:
                    {
                        // Cancel only closes the dialog; any other button value is ignored in mode
                        // 0.
                        dialog.dismiss();
                        break;
                    }
                }
                break;
            }
            case 1:
            {
                PaymentHistoryActivity activity = (PaymentHistoryActivity)this.activity;
                // Any button closes both the dialog and the payment history screen.
                dialog.dismiss();
                activity.finish();
                break;
            }
            default:
            {
                QueryBillsActivity activity = (QueryBillsActivity)this.activity;
                // The dialog is dismissed first for every button; only the positive one goes on to
                // open the store.
                dialog.dismiss();

                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    try
                    {
                        // openPdfStore(false) is tried first and, if it throws,
                        // openPdfStore(true); only when both throw is the could_not_open message
                        // shown.
                        activity.openPdfStore(false);
                    }
                    catch (Exception e1)
                    {
                        try
                        {
                            activity.openPdfStore(true);
                        }
                        catch (Exception e2)
                        {
                            String message = activity.getString(R.string.could_not_open_google_play_store);
                            activity.showMessage(message);
                        }
                    }
                }
                break;
            }
        }
    }
}
