package registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;


import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;

import app.response.Envelope;
import app.response.Replies;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.RegisterStep2Activity;
import mobile.android.cepm_android.networking.HttpRequestHandler;
import mobile.android.cepm_android.networking.UserEndpoints;

import session.UserSession;

import utils.AppUtils;

/**
 * Sends the registration held in the session (kind 5, from the second registration step). On OK
 * the new user confirms the email with the code the server sent to it; otherwise the server's
 * message is shown.
 */
public final class RegistrationCallback extends AsyncTask<Void, Void, Envelope> {

    public final RegisterStep2Activity activity;
    public final int kind;
    public final UserSession userSession;
    public ProgressDialog progressDialog;

    public RegistrationCallback(RegisterStep2Activity activity, int kind, UserSession userSession) {
        this.activity = activity;
        this.kind = kind;
        this.userSession = userSession;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = AppUtils.showProgressDialog(activity, null, activity.getString(R.string.please_wait));
    }

    @Override
    protected Envelope doInBackground(Void... params) {
        // The push token goes with the registration; the wait ends when it has been handed over.
        final CountDownLatch tokenReceived = new CountDownLatch(1);
        AppUtils.fetchToken(token -> {
            userSession.setToken((String) token);
            tokenReceived.countDown();
        });
        try {
            tokenReceived.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return HttpRequestHandler.httpPostRequest(UserEndpoints.createUserUrl, new Gson().toJson(userSession));
    }

    @Override
    protected void onPostExecute(Envelope envelope) {
        progressDialog.dismiss();
        if (Replies.hasStatus(envelope, "OK")) {
            Intent intent = new Intent(activity, EmailConfirmationActivity.class);
            intent.putExtra("mobile.android.cepm_android.EMAIL", userSession.getUsername());
            // Request code 4, as from the login: a confirmed email comes back as RESULT_OK.
            activity.startActivityForResult(intent, 4);
        } else {
            AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                    activity.getString(R.string.accept), null, null, true);
        }
    }
}
