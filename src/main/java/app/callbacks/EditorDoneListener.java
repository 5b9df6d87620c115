/*
 * Turns the soft keyboard's Done action on a form's last field into that screen's submit step.
 * Each public constructor pairs one activity type with a fixed kind code and passes both to the
 * private constructor. onEditorAction then switches on that kind and either calls the screen's
 * static submit method or clicks its button, so Done and the button share one path.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import mobile.android.cepm_android.controller.ChangePasswordActivity;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.TransactionAmountActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;

/**
 * The app's editor action listener for the last field of a form: the keyboard's Done action
 * submits the form of the screen it was made for, the way its button does. The kinds follow
 * KeyEnterListener's.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {

    /**
     * Set only by the constructors to 0, 1, 2, 3, 4, 7 or 8; code 8, from the
     * ValidateCreditCardActivity constructor, is the one the switch's default branch handles.
     */
    public final int kind;
    public final Object target;

    /**
     * Private, so a kind always arrives with the activity type its switch branch casts target to;
     * any other pairing would throw ClassCastException on the first Done.
     */
    private EditorDoneListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public EditorDoneListener(ChangePasswordActivity activity) { this(0, activity); }
    public EditorDoneListener(EmailConfirmationActivity activity) { this(1, activity); }
    public EditorDoneListener(ForgotPasswordActivity activity) { this(2, activity); }
    public EditorDoneListener(LoginActivity activity) { this(3, activity); }
    public EditorDoneListener(ProcessTransactionActivity activity) { this(4, activity); }
    public EditorDoneListener(TransactionAmountActivity activity) { this(7, activity); }
    public EditorDoneListener(ValidateCreditCardActivity activity) { this(8, activity); }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions keep their default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // Kinds 0 to 2 hand the activity to its class's static submit method; the others click the
        // screen's button so its own click listener runs the submit.
        switch (kind) {
            case 0:
                ChangePasswordActivity.submitPasswordChange((ChangePasswordActivity) target);
                break;
            case 1:
                EmailConfirmationActivity.sendConfirmationCode((EmailConfirmationActivity) target);
                break;
            case 2:
                ForgotPasswordActivity.requestPasswordReset((ForgotPasswordActivity) target);
                break;
            case 3:
                ((LoginActivity) target).signInButton.performClick();
                break;
            case 4:
                ((ProcessTransactionActivity) target).actionButton.performClick();
                break;
            case 7:
                ((TransactionAmountActivity) target).continueButton.performClick();
                break;
            default:
                ((ValidateCreditCardActivity) target).validateButton.performClick();
                break;
        }
        // Returning true marks the action consumed, so the keyboard's default Done handling does
        // not also run.
        return true;
    }
}
