package app.clicks;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * A dialog's buttons with the message each one sends when pressed, and the handler that is then
 * told to dismiss the dialog (dialog holds the dialog).
 */
public final class MessageButtonHolder {
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Handler handler;
    public Object dialog;
}
