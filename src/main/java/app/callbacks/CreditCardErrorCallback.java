package app.callbacks;

import android.app.Activity;

import config.FeatureFlags;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;

/**
 * The CreditCardErrorCallback implements {@link AsyncTaskCallback} interface to pass the task lister as
 * an argument.
 */

public final class CreditCardErrorCallback implements AsyncTaskCallback {

  public final ManageCreditCardsActivity activity;

  public CreditCardErrorCallback(ManageCreditCardsActivity activity) {
    this.activity = activity;
  }

  /** Override the onTaskCompleted method of AsyncTaskCallback interface. */
  @Override
  public void onTaskCompleted(Envelope envelope) {
    // Get the response message
    String message = Replies.statusMessage(envelope);

    // Prepare the dialog
    DialogClickListener2 confirmListener = null;
    // With testMode on, the result counts as OK whatever the envelope says. RESULT_OK is set, and
    // accepting the dialog reloads the cards.
    if (FeatureFlags.testMode || Replies.hasStatus(envelope, "OK")) {
      this.activity.resultCode = Activity.RESULT_OK;
      confirmListener = new DialogClickListener2(this.activity, 0);
    }

    // Otherwise the dialog gets a null confirm listener, and the message is shown either way.
    String buttonText = this.activity.getResources().getString(R.string.accept);
    AppUtils.showAlertDialog(
        this.activity, null, message, buttonText, null, confirmListener, false);
  }

  /** Override the onTaskCancelled method of AsyncTaskCallback interface. */
  @Override
  public void onTaskCancelled() {}
}
