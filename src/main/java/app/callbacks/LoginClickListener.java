package app.callbacks;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import utils.AppUtils;

/**
 * The LoginClickListener implements {@link View.OnClickListener} interface to pass the click listener as
 * an argument.
 */

public final class LoginClickListener implements View.OnClickListener {

  /**
   * Selects the action in onClick: 0 copies the push token, 1 validates and signs in, and any
   * other value opens the forgot password screen.
   */
  public final int mode;
  public final LoginActivity loginActivity;

  public LoginClickListener(LoginActivity loginActivity, int mode) {
    this.mode = mode;
    this.loginActivity = loginActivity;
  }

  /**
   * Copy the push token, validate the credentials and sign in, or go to the forgot password screen,
   * depending on the mode.
   */
  @Override
  public void onClick(View v) {
    switch (this.mode) {
      case 0:
        // Copy the push token to the clipboard
        AppUtils.fetchToken(new LoginResultCallback(this.loginActivity, 1));
        return;
      case 1:
        {
          // The keyboard is hidden and old errors are cleared before validating, so only errors
          // from this attempt are shown.
          AppUtils.setKeyboardVisible(this.loginActivity, this.loginActivity.emailInput, false);
          AppUtils.clearErrors(this.loginActivity.emailInput, this.loginActivity.passwordInput);
          String email = this.loginActivity.emailInput.getText().toString();
          boolean hasError;
          // The email is checked first. When it fails, the password is not checked, so at most one
          // field shows an error and takes focus.
          if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.loginActivity.emailInput.requestFocus();
            this.loginActivity.emailInput.setError(
                this.loginActivity.getString(R.string.error_invalid_email));
            hasError = true;
          } else if (!AppUtils.isEmpty(this.loginActivity.passwordInput.getText().toString())) {
            hasError = false;
          } else {
            this.loginActivity.passwordInput.requestFocus();
            this.loginActivity.passwordInput.setError(
                this.loginActivity.getString(R.string.error_required_field));
            hasError = true;
          }
          // Sign-in starts only when both fields pass. The request itself is sent by
          // LoginResultCallback mode 0 once the token arrives.
          if (!hasError) {
            // Fetch the push token and sign in with it
            AppUtils.fetchToken(new LoginResultCallback(this.loginActivity, 0));
          }
          return;
        }
      default:
        {
          // The email is passed as typed, unvalidated and possibly empty, under the EMAIL extra
          // key.
          Intent forgotPasswordIntent = new Intent(this.loginActivity, ForgotPasswordActivity.class);
          forgotPasswordIntent.putExtra(
              "mobile.android.cepm_android.EMAIL", this.loginActivity.emailInput.getText().toString());
          this.loginActivity.startActivity(forgotPasswordIntent);
          return;
        }
    }
  }
}
