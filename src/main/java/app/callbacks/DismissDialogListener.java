/*
 * Closes the dialog on any button press, ignoring which button it was.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
