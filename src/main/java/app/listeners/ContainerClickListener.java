package app.listeners;

import android.content.Intent;
import android.view.View;

import app.billing.ProfileFragment;
import app.callbacks.DialogAction;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DeleteAccountActivity;
import mobile.android.cepm_android.controller.QueryBillsActivity;

import utils.AppUtils;

/**
 * The app's click listener for screen buttons: the kind says what a click does on its
 * target screen.
 */
public final class ContainerClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ContainerClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                // Deleting the account is asked for first; DialogAction sends it on Accept.
                DeleteAccountActivity activity = (DeleteAccountActivity) target;
                AppUtils.showAlertDialog(activity, activity.getString(R.string.delete_account),
                        activity.getString(R.string.delete_account_confirmation_message),
                        activity.getString(R.string.accept), activity.getString(R.string.cancel),
                        new DialogAction(activity, 0), true);
                break;
            }
            case 4:
                // The bill list's empty view: back to the query form.
                ((QueryBillsActivity) target).finish();
                break;
            case 5: {
                // The profile's delete account button opens the screen that deletes it.
                ProfileFragment fragment = (ProfileFragment) target;
                fragment.startActivity(new Intent(fragment.context, DeleteAccountActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
