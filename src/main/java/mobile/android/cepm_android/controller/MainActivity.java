/*
 * Runs the welcome screen, which shows one of four rotating tips above a row of matching
 * indicators. On a fresh start it plays a four-second fading logo animation with the orientation
 * locked. After a logout, or a restore without a running animation, it shows the content at once
 * and starts a TipRotationTask. The tip index and whether the animation was running are saved
 * across recreation and read back in onCreate, while results from request codes 14 and 16 chain
 * into the login screen and then the dashboard.
 */
package mobile.android.cepm_android.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.LogoAnimationListener;
import app.callbacks.LogoPositionListener;
import app.callbacks.ScreenCallback;
import app.callbacks.TipRotationTask;

import app.clicks.ClickDispatcher;

import app.preferences.PreferencesManager;

import java.util.ArrayList;

import mobile.android.cepm_android.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * Serves as an introduction screen providing access to features of the application.
 */
public class MainActivity extends BaseActivity {

    public static final int NO_RESULT_CODE = 0;

    public Button loginButton;

    public TextView registerButton;

    public ImageView logoView;

    /**
     * Starts true and is cleared in onDestroy or when login returns successfully.
     */
    public boolean autoAdvance = true;

    /**
     * Bundle key for animationRunning, read in onCreate to choose between replaying the animation
     * and showing the content at once.
     */
    public final String animationsPlayingKey = "ANIMATIONS_PLAYING_KEY";

    public TipRotationTask tipTask;

    public TextView tipView;

    public ArrayList<String> tips;

    /**
     * Position in tips of the tip shown, restored from tipToShowKey; with four tips it must stay
     * between 0 and 3 for tips.get to succeed.
     */
    public int tipIndex;

    public LinearLayout tipIndicatorContainer;

    public PreferencesManager tipPresenter;

    /**
     * In this class it is set true only in onCreate's animation branch, and it is saved under
     * animationsPlayingKey.
     */
    public boolean animationRunning;

    public final String tipToShowKey = "TIP_TO_SHOW";

    @Override
    public final void onPause() {
        super.onPause();
        registerButton.setOnClickListener(null);
        loginButton.setOnClickListener(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        loginButton = (Button) findViewById(R.id.login_button);
        logoView = (ImageView) findViewById(R.id.logo);
        tipView = (TextView) findViewById(R.id.tip_view);
        registerButton = (TextView) findViewById(R.id.register_button);
        // Adds the underline to the register text's existing paint flags without removing the
        // others.
        registerButton.setPaintFlags(registerButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tipPresenter = new PreferencesManager(this);

        tips = new ArrayList<String>();
        tips.add(getString(R.string.welcome_to_cepm_app));
        tips.add(getString(R.string.query_your_consumptions));
        tips.add(getString(R.string.pay_your_bills));
        tips.add(getString(R.string.refill_your_prepaid_contract));
        // A fresh start shows the first tip; after recreation it shows the index saved in
        // onSaveInstanceState.
        tipIndex = (savedInstanceState == null) ? 0 : savedInstanceState.getInt(tipToShowKey);
        tipView.setText(tips.get(tipIndex));

        tipIndicatorContainer = (LinearLayout) findViewById(R.id.tip_indicator_container_view);
        for (int i = 0; i < tips.size(); i++) {
            ImageView indicatorToAdd =
                    (ImageView) getLayoutInflater().inflate(R.layout.tip_indicator, tipIndicatorContainer, false);
            // Each indicator's id equals its tip position, 0 to 3, and only the one at tipIndex
            // gets the selected drawable.
            indicatorToAdd.setId(i);
            boolean indicatorSelected = i == tipIndex;
            indicatorToAdd.setImageDrawable(indicatorSelected ?
                    ResourcesCompat.getDrawable(getResources(), R.drawable.tip_selected_indicator, null):
                    ResourcesCompat.getDrawable(getResources(), R.drawable.tip_not_selected_indicator, null));
            tipIndicatorContainer.addView(indicatorToAdd);
        }

        // Content appears at once for a logout action or for a restored state whose flag is false;
        // a fresh start, or a restore while the animation was running, plays the animation
        // instead.
        if ("mobile.android.cepm_android.LOGOUT".equals(getIntent().getAction()) || (savedInstanceState != null && !savedInstanceState.getBoolean(animationsPlayingKey))) {
            // Shows the content right away after a logout or when the logo animation was not playing.
            ImageView logoToOverlay = (ImageView) findViewById(R.id.temp_logo);
            // A global-layout listener is registered on the overlay logo, so it is notified after
            // layout passes have measured the views.
            logoToOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new LogoPositionListener(this, logoToOverlay));
            findViewById(R.id.view_content_container).setVisibility(View.VISIBLE);
            tipTask = new TipRotationTask(tipIndex, new ScreenCallback(4, this));
            AppUtils.executeTask(tipTask, new Void[0]);
        } else {
            // Locks the screen orientation while the logo animation plays.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            animationRunning = true;
            // Fades the logo in and out.
            ObjectAnimator logoFadeAnimator = ObjectAnimator.ofFloat(logoView, "alpha", 1f, 0.2f);
            logoFadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            logoFadeAnimator.setRepeatCount(3);
            logoFadeAnimator.setDuration(1000);
            logoFadeAnimator.addListener(new LogoAnimationListener(this, 1));
            logoFadeAnimator.start();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(animationsPlayingKey, animationRunning);
        // Saves tip 0 unless the rotation task is still running; in that case its current index is
        // kept, so a restore resumes on the same tip.
        int tipToSave = 0;

        if (tipTask != null && tipTask.getStatus() == AsyncTask.Status.RUNNING) {
            tipToSave = tipTask.tipIndex;
        }

        savedInstanceState.putInt(tipToShowKey, tipToSave);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The task goes on through an interrupt and ends only when autoAdvance is cleared.
        autoAdvance = false;
        // In this class, tipTask is assigned only in onCreate's no-animation branch, so it can be
        // null here.
        if (tipTask != null) {
            tipTask.cancel(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        registerButton.setOnClickListener(new ClickDispatcher(this));
        loginButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Code 14 with RESULT_OK opens login under code 16; code 16 with RESULT_OK opens the
            // dashboard and closes this screen, stopping tip advance first.
            if (requestCode == 16) {
                // A session was started from the login screen.
                autoAdvance = false;
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            } else if (requestCode == 14) {
                // Start login activity.
                Intent startLoginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(startLoginIntent, 16);
            }
        }
    }
}
