/*
 * Confirmation screen after a failure report is sent, titled with the report's menu entry; unlike
 * the registration screens it enables no Up arrow.
 */
package mobile.android.cepm_android.controller;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

/**
 * Tells the user that the failure report was sent; its button closes the screen.
 */
public class ReportFailureSuccessfulActivity extends BaseActivity {
    public Button actionButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_failure_successful);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.nav_report_failure));
        actionButton = findViewById(R.id.action_button);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The button's handler lives only between onResume and onPause, and each resume makes a
        // new ClickDispatcher.
        actionButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        actionButton.setOnClickListener(new ClickDispatcher(this));
    }
}
