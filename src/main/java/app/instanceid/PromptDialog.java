package app.instanceid;

/**
 * A text prompt. Its dialog's listener hands over the typed text, which is kept here until read.
 */
public final class PromptDialog {
    public String input;

    public static void deliverInput(PromptDialog dialog, String text) {
        dialog.input = text;
    }

    /**
     * Told which button closed the prompt's dialog, with the typed text, and when it closes.
     */
    public interface Listener {
        void onDialogResult(int which, String text);

        void onDialogClosed();
    }
}
