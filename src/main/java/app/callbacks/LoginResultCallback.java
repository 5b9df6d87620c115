/*
 * Takes a push token delivered after a token fetch and either signs the user in with it or copies
 * it to the clipboard, depending on the mode fixed at construction. In mode 0, it combines the
 * login screen's email and password with the token and the platform name into a JSON body. It then
 * runs a POST task against the token authentication URL, and the reply goes to an AppIdStore built
 * with 9. Any other mode puts the token on the system clipboard as plain text.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.instanceid.AppIdStore;
import listener.ResultListener;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.UserEndpoints;
import requests.LoginRequest;
import com.google.gson.Gson;
import utils.AppUtils;

/**
 * The LoginResultCallback implements {@link ResultListener} interface to pass the result callback as
 * an argument.
 */

public final class LoginResultCallback implements ResultListener {

  /**
   * Picks the branch in onResult: 0 signs in, and any other value copies the token.
   */
  public final int mode;
  public final LoginActivity loginActivity;

  public LoginResultCallback(LoginActivity loginActivity, int mode) {
    this.mode = mode;
    this.loginActivity = loginActivity;
  }

  /** Sign in with the received push token, or copy it to the clipboard, depending on the mode. */
  @Override
  public void onResult(Object result) {
    switch (this.mode) {
      case 0:
        {
          String token = (String) result;
          AppIdStore loginCallback = new AppIdStore(9, this.loginActivity);
          GenericAsyncTask loginTask =
              new GenericAsyncTask(
                  this.loginActivity,
                  R.string.validating_credentials,
                  R.string.please_wait,
                  loginCallback,
                  HttpRequestType.POST,
                  true);
          // Index 0 holds the endpoint URL and index 1 the serialized request body;
          // AppUtils.executeTask hands both to the task together.
          String[] params = new String[2];
          params[0] = UserEndpoints.authenticateTokenUrl;

          // Build the login request body
          LoginRequest loginRequest = new LoginRequest();
          // The fields are read when the token arrives, not when the sign-in button was pressed.
          loginRequest.setEmail(this.loginActivity.emailInput.getText().toString());
          loginRequest.setPassword(this.loginActivity.passwordInput.getText().toString());
          loginRequest.setToken(token);
          loginRequest.setPlatform("ANDROID");
          params[1] = new Gson().toJson(loginRequest);
          AppUtils.executeTask(loginTask, params);
          return;
        }
      default:
        {
          String token = (String) result;
          // "FCM Token" is only the clip's label; the copied text is the token itself.
          ClipData clipData = ClipData.newPlainText("FCM Token", token);
          ((ClipboardManager) this.loginActivity.getSystemService(Context.CLIPBOARD_SERVICE))
              .setPrimaryClip(clipData);
          return;
        }
    }
  }
}
