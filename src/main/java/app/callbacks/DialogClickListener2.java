package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.controller.RegisterCreditCardActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;

/**
 * The DialogClickListener2 implements {@link DialogInterface.OnClickListener} interface to pass the click listener as
 * an argument.
 */

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

  /**
   * Mode 0 expects a ManageCreditCardsActivity host, 1 a RegisterCreditCardActivity, and anything
   * else a ValidateCreditCardActivity. A different host throws ClassCastException on click.
   */
  public final int mode;
  public final BaseActivity host;

  public DialogClickListener2(BaseActivity host, int mode) {
    this.host = host;
    this.mode = mode;
  }

  /**
   * Reload the credit cards when the positive button is pressed. Otherwise, close the credit card
   * registration or validation screen with a successful result.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (this.mode) {
      case 0:
        // Only the positive button reloads the cards; other buttons do nothing in this mode.
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        ManageCreditCardsActivity activity0 = (ManageCreditCardsActivity)host;
        activity0.loadCreditCards();
        return;
      case 1:
        RegisterCreditCardActivity activity1 = (RegisterCreditCardActivity)host;
        activity1.setResult(Activity.RESULT_OK);
        activity1.finish();
        return;
      default:
        ValidateCreditCardActivity activity2 = (ValidateCreditCardActivity)host;
        activity2.setResult(Activity.RESULT_OK);
        activity2.finish();
    }
  }
}
