package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.MainActivity;
import androidx.core.content.res.ResourcesCompat;
import utils.AppUtils;

/**
 * The TipRotationTask extends {@link AsyncTask} class. The type of the arguments of the AsyncTask
 * are Void because they are not used inside this class. The type of the progress units published
 * are also Void just to notify the UI thread to change the tips (on call to publishProgress()
 * method). The result type is also Void as it does not return anything.
 */

public final class TipRotationTask extends AsyncTask<Void, Void, Void> {

  /**
   * Index of the tip on screen; it is advanced only in onProgressUpdate.
   */
  public int tipIndex;
  public ScreenCallback tipHandler;

  public TipRotationTask(int tipIndex, ScreenCallback tipHandler) {
    this.tipIndex = tipIndex;
    this.tipHandler = tipHandler;
  }

  @Override
  protected Void doInBackground(Void... params) {
    // autoAdvance is read once per five-second wait, so clearing it during a wait still lets one
    // more tip change happen.
    while (((MainActivity) this.tipHandler.target).autoAdvance) {
      synchronized (this) {
        try {
          // Wait five seconds
          this.wait(5000);

          // Publish progress to change the tip
          this.publishProgress();
        } catch (Exception e) {
          // Any exception, including an interrupt, is logged and the loop goes on; only
          // autoAdvance ends it.
          AppUtils.log(Log.INFO, "Test", e.getMessage());
        }
      }
    }

    return null;
  }

  @Override
  protected void onProgressUpdate(Void... progressUnits) {
    // Set the next tip index
    int currentTipIndex = this.tipIndex;
    int lastTipIndex =
        ((MainActivity) this.tipHandler.target).tips.size() - 1;
    // Wraps to 0 after the last tip. Example: with 3 tips, index 2 becomes 0.
    if (currentTipIndex == lastTipIndex) {
      tipIndex = 0;
    } else {
      ++tipIndex;
    }

    // Change the tip
    MainActivity mainActivity = (MainActivity) this.tipHandler.target;
    int nextTipIndex = this.tipIndex;
    mainActivity.tipView.setText(mainActivity.tips.get(nextTipIndex));

    // Change the indicator icons
    int processedIndicators = 0;
    for (int i = 0; i < mainActivity.tips.size(); ++i) {
      // Indicator views are looked up by ids 0 to size-1, one per tip position.
      ImageView indicator = mainActivity.tipIndicatorContainer.findViewById(i);
      if (i == currentTipIndex) {
        indicator.setImageDrawable(
            ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.tip_not_selected_indicator, null));
        ++processedIndicators;
      } else if (i == nextTipIndex) {
        indicator.setImageDrawable(
            ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.tip_selected_indicator, null));
        ++processedIndicators;
      }

      // Check if both indicators have been updated
      if (processedIndicators >= 2) {
        // Break for
        break;
      }
    }
  }

  /**
   * Both cancel callbacks drop the handler, so a cancelled task stops holding the activity.
   */
  @Override
  protected void onCancelled(Void aVoid) {
    super.onCancelled(aVoid);

    // Clear the handler
    this.tipHandler = null;
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();

    // Clear the handler
    this.tipHandler = null;
  }
}
