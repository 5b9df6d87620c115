/*
 * Asks the user to confirm using an advance by showing the available balance and the amount to
 * use, both formatted from intent string extras. The confirm button's clicks go to a
 * ClickDispatcher while the screen is resumed. When the follow-up screen reports success, this
 * screen returns RESULT_OK without data and closes.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import formatting.AmountFormatter;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;

public class ConfirmUseAdvanceActivity extends BaseActivity {
    public Button confirmButton;

    public static final int REQUEST_CODE_CONFIRM_USE_ADVANCE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_confirm_use_advance);
        // Runs right after setContentView, because it needs main_container_view to exist.
        updateContentMargins();
        this.confirmButton = (Button) findViewById(R.id.confirm_button);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.use_advance));
        // Both containers use the same child ids, title_view and amount_view, so each lookup is
        // scoped to its own container to reach the right one.
        View availableBalanceContainer = findViewById(R.id.available_balance_container);
        ((TextView) availableBalanceContainer.findViewById(R.id.title_view)).setText(getString(R.string.available_balance_with_semicolon));
        TextView availableBalanceView = (TextView) availableBalanceContainer.findViewById(R.id.amount_view);
        AmountFormatter amountFormatter = new AmountFormatter(this, getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ADVANCE_AVAILABLE_BALANCE"), FormatType.MONEY_FOR_PRESENTATION);
        // The formatted balance is written before the formatter's value is changed below, so this
        // text is unaffected.
        AppUtils.setAmountText(this, amountFormatter.format(), availableBalanceView);
        View amountToUseContainer = findViewById(R.id.amount_to_use_container);
        ((TextView) amountToUseContainer.findViewById(R.id.title_view)).setText(getString(R.string.amount_to_use_with_semicolon));
        TextView amountToUseView = (TextView) amountToUseContainer.findViewById(R.id.amount_view);
        // The same formatter is reused for the transaction amount.
        amountFormatter.value = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT");
        // format() now reads the transaction amount assigned just above.
        AppUtils.setAmountText(this, amountFormatter.format(), amountToUseView);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.confirmButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new dispatcher is attached on each resume after being cleared in onPause.
        this.confirmButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Closes this screen once the follow-up screen reports success.
        if (resultCode == RESULT_OK && requestCode == 9) {
            // No result intent is attached, so the caller gets only RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateContentMargins();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }

    /**
     * Landscape uses this screen's wider side margins. Top and bottom always use activity_padding.
     */
    public final void updateContentMargins() {
        int orientation = getResources().getConfiguration().orientation;
        // Portrait uses activity_horizontal_margin on both sides. Landscape uses
        // confirm_use_advance_activity_content_left_and_right_margins. Top and bottom use
        // activity_padding in both cases.
        findViewById(R.id.main_container_view).setPadding((orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.confirm_use_advance_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding), (orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimensionPixelSize(R.dimen.confirm_use_advance_activity_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)), getResources().getDimensionPixelSize(R.dimen.activity_padding));
    }
}
