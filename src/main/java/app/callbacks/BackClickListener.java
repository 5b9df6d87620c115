package app.callbacks;

import android.view.View;

import mobile.android.cepm_android.controller.PaymentHistoryActivity;

/**
 * The BackClickListener implements {@link View.OnClickListener} interface to pass the click listener as
 * an argument.
 */

public final class BackClickListener implements View.OnClickListener {

  public final int mode;
  public final PaymentHistoryActivity activity;

  public BackClickListener(PaymentHistoryActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  /** Go back to the previous screen. */
  @Override
  public void onClick(View v) {
    // Both branches do the same thing, so the mode value never changes the behavior.
    switch (this.mode) {
      case 0:
        this.activity.onBackPressed();
        return;
      default:
        this.activity.onBackPressed();
    }
  }
}
