/*
 * Runs one HTTP request off the UI thread through the AsyncTask lifecycle: onPreExecute may show a
 * progress dialog, doInBackground calls HttpRequestHandler for GET or POST, and then onPostExecute
 * or onCancelled dismisses the dialog and notifies the listener. The dialog title and message are
 * resolved from resource ids in the constructor, so the Context must already be able to load
 * resources then. The dialog is kept in a field so the later callback can dismiss it.
 */
package mobile.android.cepm_android.networking;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.response.Envelope;
import utils.AppUtils;

/**
 * Performs a GET or POST request in the background, optionally showing a progress dialog, and
 * reports the result to an {@link AsyncTaskCallback}. For POST the arguments are the URL and the
 * JSON body; for GET the argument is the URL.
 */
public final class GenericAsyncTask extends AsyncTask<String, Void, Envelope> {
    public final Context context;
    public final AsyncTaskCallback listener;
    public final HttpRequestType requestType;
    public final boolean showDialog;
    public ProgressDialog progressDialog;
    public String title;
    public String message;

    public GenericAsyncTask(Context context, int titleId, int messageId,
                            AsyncTaskCallback listener, HttpRequestType requestType,
                            boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;

        // A resource id of 0 means no text: that title or message stays null and is passed as null
        // to showProgressDialog.
        if (showDialog) {
            if (titleId != 0)
                this.title = context.getResources().getString(titleId);

            if (messageId != 0)
                this.message = context.getResources().getString(messageId);
        }

        this.listener = listener;
        this.requestType = requestType;
    }

    @Override
    public final void onCancelled() {
        AppUtils.log(Log.INFO, "GenericAsyncTask.onCancelled(...)", "method called.");

        super.onCancelled();

        // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so the dialog
        // must also be dismissed here; it is null when showDialog was false or onPreExecute never
        // ran.
        if (progressDialog != null)
            progressDialog.dismiss();

        if (listener != null)
            listener.onTaskCancelled();
    }

    @Override
    public final void onPreExecute() {
        AppUtils.log(Log.INFO, "GenericAsyncTask.onPreExecute(...)", "method called.");

        super.onPreExecute();

        // Runs on the UI thread before doInBackground, so the dialog is shown before the request
        // starts.
        if (showDialog)
            progressDialog = AppUtils.showProgressDialog(context, title, message);
    }

    @Override
    public final Envelope doInBackground(String...params) {
        AppUtils.log(Log.INFO, "GenericAsyncTask.doInBackground(...)", "method called.");
        Envelope envelope = null;

        switch(requestType) {
            case POST:
                // POST reads params[0] and params[1], so execute must get at least two strings or
                // this throws ArrayIndexOutOfBoundsException.
                String postRequestUrl = params[0];
                String json = params[1];
                envelope = HttpRequestHandler.httpPostRequest(postRequestUrl, json);
                break;
            case GET:
                AppUtils.log(Log.INFO, "GenericAsyncTask.doInBackground(...)", "HttpRequestType = GET");
                String urlString = params[0];
                // GET uses only params[0]; any further arguments are ignored.
                envelope = HttpRequestHandler.httpGetRequest(urlString);
                break;
        }

        return envelope;
    }

    @Override
    public final void onPostExecute(Envelope envelope) {
        AppUtils.log(Log.INFO, "GenericAsyncTask.onPostExecute(...)", "method called.");

        super.onPostExecute(envelope);

        if (progressDialog != null)
            progressDialog.dismiss();

        // Request failures still reach the listener as an Envelope, the one HttpRequestHandler
        // builds with status "500".
        if (listener != null)
            listener.onTaskCompleted(envelope);
    }
}
