package tasks;

import android.content.Context;
import android.os.AsyncTask;

import mobile.android.cepm_android.controller.LoginActivity;

import utils.AppUtils;

/**
 * Background work after a screen is done. Kind 14 follows a successful sign-in: the push token
 * that went with the login is kept as the last one registered for this user.
 */
public final class ActivityTask extends AsyncTask<Void, Void, Void> {

    public final int kind;
    public final Context context;

    public ActivityTask(int kind, LoginActivity activity) {
        this.kind = kind;
        // The login screen finishes right after starting this task.
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppUtils.fetchToken(token -> AppUtils.saveRegistrationToken(context, (String) token));
        return null;
    }
}
