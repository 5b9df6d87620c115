/*
 * Handles the positive button of two confirmation dialogs, chosen by the mode fixed at
 * construction; other buttons do nothing here. Mode 0 opens the dialer on the dashboard with
 * number filled in, and any other mode posts a card-deletion request carrying number, with the
 * outcome going to CreditCardErrorCallback. The stored activity is cast to the screen the mode
 * expects, so a mismatch fails at click time.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.networking.CardEndpoints;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * A phone number in mode 0; otherwise the value sent as Ult4Digitos.
     */
    public final String number;
    public final BaseActivity activity;
    public final int mode;

    public DialogClickListener(BaseActivity activity, String number, int mode)
    {
        this.mode               = mode;
        this.activity         = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    DashboardActivity dashboard = (DashboardActivity) activity;
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    // Dials the value held in number. ACTION_DIAL only opens the dialer and
                    // places no call.
                    phoneIntent.setData(Uri.parse("tel:".concat(number)));
                    dashboard.startActivity(phoneIntent);
                }
                break;
            }
            default:
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    ManageCreditCardsActivity manageCreditCards = (ManageCreditCardsActivity) activity;
                    // Passes 0 as the first string resource and please_wait as the second; the
                    // response goes to CreditCardErrorCallback.
                    GenericAsyncTask asyncTask = new GenericAsyncTask(
                        manageCreditCards,
                        0,
                        R.string.please_wait,
                        new CreditCardErrorCallback(manageCreditCards),
                        HttpRequestType.POST,
                        true
                    );

                    Gson converter = new GsonBuilder().create();
                    SharedPreferences preferences = manageCreditCards.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);

                    // A missing email gives null, which Gson leaves out of the map by default, so
                    // the body then carries only Ult4Digitos.
                    String userEmail = preferences.getString("KEY_USER_EMAIL", null);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("Cliente", userEmail);
                    params.put("Ult4Digitos", number);

                    // URL first and JSON body second, the same two-element layout DialogAction
                    // passes to AppUtils.executeTask.
                    String[] requestData = new String[]
                    {
                        CardEndpoints.deleteCardUrl,
                        converter.toJson(params)
                    };

                    AppUtils.executeTask(asyncTask, requestData);
                }
                break;
            }
        }
    }
}
