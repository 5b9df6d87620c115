package app.dialogs;

import android.content.DialogInterface;

import app.adapters.NotificationListAdapter;
import utils.AppUtils;

/**
 * A button of the single-choice account dialog. Kind 0 (positive) hands the picked account to
 * AppUtils.selectionCallback; kind 1 (negative) cancels.
 */
public final class SelectionDialogButtonListener implements DialogInterface.OnClickListener {

    public final NotificationListAdapter adapter;
    public final int kind;

    public SelectionDialogButtonListener(NotificationListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The adapter keeps the picked account in its formatter field; the button is
                // enabled only once an account is picked.
                AppUtils.selectionCallback.onResult(adapter.formatter);
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
