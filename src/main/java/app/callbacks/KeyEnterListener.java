/*
 * Turns an Enter key press in a form field into the screen's submit action, with one constructor
 * per screen that fixes the kind and a general one taking any kind. onKey checks for ACTION_DOWN
 * of KEYCODE_ENTER and, for some kinds, also the view id. It then either calls the screen's static
 * submit method or clicks its submit button. The return value tells Android whether the key was
 * consumed.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ChangePasswordActivity;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.RegisterStep1Activity;
import mobile.android.cepm_android.controller.RegisterStep2Activity;
import mobile.android.cepm_android.controller.TransactionAmountActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;

public final class KeyEnterListener implements View.OnKeyListener
{
    public final BaseActivity activity;
    /**
     * Kinds 0 to 7 select a screen as their constructors set them; any other value is handled as
     * the credit card validation screen.
     */
    public int kind;

    public KeyEnterListener(ChangePasswordActivity activity)
    {
        this(activity, 0);
    }

    public KeyEnterListener(EmailConfirmationActivity activity)
    {
        this(activity, 1);
    }

    public KeyEnterListener(ForgotPasswordActivity activity)
    {
        this(activity, 2);
    }

    public KeyEnterListener(LoginActivity activity)
    {
        this(activity, 3);
    }

    public KeyEnterListener(ProcessTransactionActivity activity)
    {
        this(activity, 4);
    }

    public KeyEnterListener(RegisterStep1Activity activity)
    {
        this(activity, 5);
    }

    public KeyEnterListener(RegisterStep2Activity activity)
    {
        this(activity, 6);
    }

    public KeyEnterListener(TransactionAmountActivity activity)
    {
        this(activity, 7);
    }

    public KeyEnterListener(ValidateCreditCardActivity activity)
    {
        this(activity, 8);

    }

    /**
     * Kind and activity must agree: onKey casts to the screen the kind selects, so a mismatched
     * pair throws ClassCastException on the first key event.
     */
    public KeyEnterListener(BaseActivity activity, int kind)
    {
        this.kind     = kind;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // True only for the Enter ACTION_DOWN; the matching ACTION_UP and every other key start as
        // unhandled.
        boolean handled = keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        switch (kind)
        {
            case 0:
            {
                ChangePasswordActivity activity = (ChangePasswordActivity)this.activity;
                // Enter in any other view is returned unhandled.
                handled = handled && v.getId() == R.id.new_password_confirmation_view;

                if (handled) ChangePasswordActivity.submitPasswordChange(activity);
                break;
            }
            case 1:
            {
                EmailConfirmationActivity activity = (EmailConfirmationActivity)this.activity;
                handled = handled && v.getId() == R.id.confirmation_code_view;

                if (handled)
                {
                    EmailConfirmationActivity.sendConfirmationCode(activity);
                }
                break;
            }
            case 2:
            {
                ForgotPasswordActivity activity = (ForgotPasswordActivity)this.activity;
                handled = handled && v.getId() == R.id.email_view;

                if (handled)
                {
                    ForgotPasswordActivity.requestPasswordReset(activity);
                }
                break;
            }
            case 3:
            {
                LoginActivity activity = (LoginActivity)this.activity;

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && v.getId() == R.id.password_view)
                {
                    // performClick runs whatever click listener the button has, so Enter acts
                    // exactly like tapping it.
                    activity.signInButton.performClick();
                } else return false;
                break;
            }
            case 4:
            {
                ProcessTransactionActivity activity = (ProcessTransactionActivity)this.activity;

                // No view id check: Enter in any view of this screen triggers the action button.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    activity.actionButton.performClick();
                }
                // Returns false even after clicking, so the key event still reaches other
                // handlers, such as the view's own Enter handling.
                return false;
            }
            case 5:
            {
                RegisterStep1Activity activity = (RegisterStep1Activity)this.activity;

                // As in kinds 6 and 8, any view id qualifies; other events return false at once,
                // while a matching press falls through to the final return of handled, which is
                // then true.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    activity.continueButton.performClick();
                } else return false;
                break;
            }
            case 6:
            {
                RegisterStep2Activity activity = (RegisterStep2Activity)this.activity;

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    activity.continueButton.performClick();
                } else return false;
                break;
            }
            case 7:
            {
                TransactionAmountActivity activity = (TransactionAmountActivity)this.activity;
                // Only the amount field triggers continue; the result then comes from handled, as
                // in kinds 0 to 2.
                handled = handled && v.getId() == R.id.transaction_amount_view;

                if (handled)
                {
                    activity.continueButton.performClick();
                }
                break;
            }
            default:
            {
                ValidateCreditCardActivity activity = (ValidateCreditCardActivity)this.activity;

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    activity.validateButton.performClick();
                } else return false;
                break;
            }
        }
        // Reached by kinds 0, 1, 2 and 7 with handled reflecting the view check, and by 3, 5, 6
        // and the default only after their click, when handled is already true because the Enter
        // ACTION_DOWN test passed.
        return handled;
    }
}
