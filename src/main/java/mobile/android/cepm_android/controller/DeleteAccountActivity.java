/*
 * Shows the delete-account screen: a toolbar whose up arrow calls onBackPressed, and a button
 * whose clicks go to a ContainerClickListener built with this activity.
 */
package mobile.android.cepm_android.controller;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import mobile.android.cepm_android.R;

import app.listeners.ContainerClickListener;

public class DeleteAccountActivity extends BaseActivity {

    public DeleteAccountActivity() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete_account);

        Toolbar toolbar = findViewById(R.id.app_toolbar);

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getResources().getString(R.string.delete_account));

        findViewById(R.id.delete_account_button).setOnClickListener(new ContainerClickListener(3, this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) onBackPressed();

        // Returns true for every menu item, so each selection counts as handled here, though only
        // the up arrow does anything.
        return true;
    }

    public static final int DEFAULT_VALUE = 0;
}
