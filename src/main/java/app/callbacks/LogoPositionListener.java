package app.callbacks;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import mobile.android.cepm_android.controller.MainActivity;

/**
 * The LogoPositionListener implements {@link ViewTreeObserver.OnGlobalLayoutListener} interface to pass the view
 * tree observer's global layout listener as an argument.
 */

public final class LogoPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final MainActivity mainActivity;
  public final ImageView tempLogoView;

  public LogoPositionListener(MainActivity mainActivity, ImageView tempLogo) {
    this.mainActivity = mainActivity;
    this.tempLogoView = tempLogo;
  }

  /**
   * Runs once. It removes itself before copying the temp logo's Y, because global layout fires on
   * every layout pass and each later pass would set the position again.
   */
  @Override
  public void onGlobalLayout() {
    // Remove the listener
    tempLogoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // Set the static logo at the same position as the other
    mainActivity.logoView.setY(tempLogoView.getY());
  }
}
