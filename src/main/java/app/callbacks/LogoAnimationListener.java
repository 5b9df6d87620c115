package app.callbacks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.MainActivity;
import utils.AppUtils;

/**
 * The LogoAnimationListener implements {@link Animator.AnimatorListener} interface to pass the animator lister as
 * an argument.
 */

public final class LogoAnimationListener implements Animator.AnimatorListener {

  public final MainActivity mainActivity;
  /**
   * The stage that just ended: 1 moves the logo, 2 fades in the content and checks the login, 3
   * ends the intro and starts tip rotation. Each stage attaches the listener for the next.
   */
  public final int step;

  public LogoAnimationListener(MainActivity mainActivity, int step) {
    this.mainActivity = mainActivity;
    this.step = step;
  }

  /** Override the onAnimationStart method of Animator.AnimatorListener. */
  @Override
  public void onAnimationStart(Animator animation) {}

  /** Override the onAnimationCancel method of Animator.AnimatorListener. */
  @Override
  public void onAnimationCancel(Animator animation) {}

  /** Override the onAnimationRepeat method of Animator.AnimatorListener. */
  @Override
  public void onAnimationRepeat(Animator animation) {}

  /**
   * The onAnimationEnd method will morph the displayed logo to a small one
   * and shows the components of the main activity when logo animation ends.
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    if (step == 1) {
      // Animate logo to position
      ImageView logoView = mainActivity.logoView;
      ImageView tempLogoView = mainActivity.findViewById(R.id.temp_logo);
      // This is the offset from the temp logo to the logo. Animating translationY from 0 to -diff
      // lands the logo on the temp logo. Example: logo Y 800 and temp Y 300 give diff 500, a 500
      // px move up.
      float diff = mainActivity.logoView.getY() - tempLogoView.getY();
      ObjectAnimator logoPositionAnimation =
          ObjectAnimator.ofFloat(logoView, "translationY", 0, -diff);
      logoPositionAnimation.setDuration(1500);
      logoPositionAnimation.start();
      logoPositionAnimation.addListener(new LogoAnimationListener(mainActivity, 2));
    } else if (step == 2) {
      // Show content container
      LinearLayout contentContainer = mainActivity.findViewById(R.id.view_content_container);
      ObjectAnimator contentAlphaAnimation =
          ObjectAnimator.ofFloat(contentContainer, "alpha", 0, 1);
      contentAlphaAnimation.setDuration(1500);
      contentAlphaAnimation.addListener(new LogoAnimationListener(mainActivity, 3));
      contentAlphaAnimation.start();

      // A logged-in user goes straight to the dashboard and this screen finishes. Only otherwise
      // is the container made visible.
      boolean isLoggedIn =
          (Boolean)
              mainActivity.tipPresenter.sharedPreferences
                  .getBoolean("IsLoggedIn", false);
      if (isLoggedIn) {
        Intent goToDashboard = new Intent(mainActivity, DashboardActivity.class);
        mainActivity.startActivity(goToDashboard);
        mainActivity.finish();
      } else {
        contentContainer.setVisibility(View.VISIBLE);
      }
    } else if (step == 3) {
      // Set animation running state
      mainActivity.animationRunning = false;

      // Set orientation back to sensor/user choice
      mainActivity.setRequestedOrientation(
          ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

      // Execute an async task to make the tips auto advance every 5 seconds
      ScreenCallback tipHandler = new ScreenCallback(4, mainActivity);
      mainActivity.tipTask = new TipRotationTask(mainActivity.tipIndex, tipHandler);
      AppUtils.executeTask(mainActivity.tipTask, new Void[0]);
    }
  }
}
