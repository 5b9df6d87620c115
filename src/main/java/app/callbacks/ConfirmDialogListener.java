package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import mobile.android.cepm_android.controller.QueryBalancePostpaidActivity;
import mobile.android.cepm_android.controller.QueryBalancePrepaidActivity;
import mobile.android.cepm_android.controller.SelectAccountsForGroupActivity;

/**
 * The ConfirmDialogListener implements {@link DialogInterface.OnClickListener} interface to pass
 * the click listener as an argument.
 */

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

  /**
   * Mode 0 expects a QueryBalancePostpaidActivity host, 1 a QueryBalancePrepaidActivity, and
   * anything else a SelectAccountsForGroupActivity.
   */
  public final int mode;
  public final BaseActivity host;
  /**
   * In modes 0 and 1 the flag also finishes the host. In the other mode, it alone decides whether
   * the selection is returned.
   */
  public final boolean finishOnAccept;

  public ConfirmDialogListener(BaseActivity host, boolean finishOnAccept, int mode) {
    this.mode = mode;
    this.host = host;
    this.finishOnAccept = finishOnAccept;
  }

  /**
   * Close the dialog and activity if the argument flag is true, or return the selected accounts
   * when the flag is true in the account selection mode.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (this.mode) {
      case 0:
        dialog.dismiss();
        if (this.finishOnAccept) ((QueryBalancePostpaidActivity)this.host).finish();
        return;
      case 1:
        dialog.dismiss();
        QueryBalancePrepaidActivity activity = (QueryBalancePrepaidActivity)this.host;
        // This is cleared on any button, whether or not the screen then finishes.
        activity.dialogShowing = false;
        if (this.finishOnAccept) activity.finish();
        return;
      default:
        // This branch never dismisses the dialog itself; without the flag, the click has no
        // effect.
        if (this.finishOnAccept) {
          SelectAccountsForGroupActivity selectAccounts = (SelectAccountsForGroupActivity)this.host;
          Intent resultData = new Intent();
          // The selected accounts go back under EXTRA_ACCOUNTS with RESULT_OK.
          resultData.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNTS", selectAccounts.selectedAccounts);
          selectAccounts.setResult(Activity.RESULT_OK, resultData);
          selectAccounts.finish();
        }
    }
  }
}
