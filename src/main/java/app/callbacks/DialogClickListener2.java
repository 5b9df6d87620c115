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
        ManageCreditCardsActivity manageCreditCards = (ManageCreditCardsActivity)host;
        manageCreditCards.loadCreditCards();
        return;
      case 1:
        RegisterCreditCardActivity registerCreditCard = (RegisterCreditCardActivity)host;
        registerCreditCard.setResult(Activity.RESULT_OK);
        registerCreditCard.finish();
        return;
      default:
        ValidateCreditCardActivity validateCreditCard = (ValidateCreditCardActivity)host;
        validateCreditCard.setResult(Activity.RESULT_OK);
        validateCreditCard.finish();
    }
  }
}
